/*
 * Holds one ticket list row. time is in seconds, so it must be multiplied by 1000 for Java dates.
 */
package com.syvitia.tsnative.model.ticket.bean;

/**
 * A row of the ticket list. time is in Unix seconds.
 */
public class TicketBrief {
    private String id;
    private String categoryName;
    private String state;
    private long time;
    /**
     * Whether the row should show a new-state mark.
     */
    private boolean hasNewState;

    public String getId() {
        return id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getState() {
        return state;
    }

    public long getTime() {
        return time;
    }

    public boolean isHasNewState() {
        return hasNewState;
    }
}
