/*
 * Collects the values a ticket is submitted with, through plain setters and getters. Nothing is
 * checked here: callers must fill the category, server, VIP level, e-mail, id, device information
 * and game information before sending. vipLevel and categoryId default to 0 when they are not set.
 * The text fields default to null.
 */
package com.syvitia.tsnative.model.ticket.bean;

/**
 * What a new ticket is sent with.
 */
public class CommitTicketParam {
    private int categoryId;
    private String serverId;
    private int vipLevel;
    private String email;
    private String iggId;
    private String deviceInfo;
    private String gameInfo;
    /**
     * Has a getter but no setter in this class.
     */
    private String formData;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIggId() {
        return iggId;
    }

    public void setIggId(String iggId) {
        this.iggId = iggId;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getGameInfo() {
        return gameInfo;
    }

    public void setGameInfo(String gameInfo) {
        this.gameInfo = gameInfo;
    }

    public String getFormData() {
        return formData;
    }
}
