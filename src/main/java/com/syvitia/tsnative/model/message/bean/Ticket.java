/*
 * Holds a ticket's id, its state text and its confirm state, as the ping reply gives them.
 */
package com.syvitia.tsnative.model.message.bean;

/**
 * A ticket as /ping reports it.
 */
public class Ticket {
    private int id;
    private String state;
    private int confirmState;

    public int getId() {
        return id;
    }

    public String getState() {
        return state;
    }

    public int getConfirmState() {
        return confirmState;
    }
}
