/*
 * Holds a new ticket's id as text, together with the automatic response, which is null when the
 * category has none.
 */
package com.syvitia.tsnative.model.ticket.bean;

/**
 * The server's answer to a new ticket: its id and the category's automatic response, if any.
 */
public class CommitTicketRepose {
    private String id;
    private String autoResponse;

    public String getId() {
        return id;
    }

    public String getAutoResponse() {
        return autoResponse;
    }
}
