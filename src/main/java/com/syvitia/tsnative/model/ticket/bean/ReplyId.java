/*
 * Holds the id the server gives a new reply.
 */
package com.syvitia.tsnative.model.ticket.bean;

/**
 * The id the server gives a new reply.
 */
public class ReplyId {
    private int id;

    public int getId() {
        return id;
    }
}
