/*
 * Wraps the list of tickets from a reply.
 */
package com.syvitia.tsnative.model.message.bean;

import java.util.ArrayList;

/**
 * The player's tickets that have news.
 */
public class Support {
    /**
     * Null when the reply has no tickets.
     */
    private ArrayList<Ticket> tickets;

    public ArrayList<Ticket> getTickets() {
        return tickets;
    }
}
