/*
 * Holds one count taken from a server reply.
 */
package com.syvitia.tsnative.model.message.bean;

/**
 * The count of support replies the player has not read yet.
 */
public class Message {
    private int unreadCount;

    public int getUnreadCount() {
        return unreadCount;
    }
}
