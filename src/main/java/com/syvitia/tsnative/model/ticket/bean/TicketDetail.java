/*
 * Holds the whole ticket: id, state, confirm state, automatic response and time, with the
 * submitted form fields and the chat records.
 */
package com.syvitia.tsnative.model.ticket.bean;

import java.util.ArrayList;

/**
 * A ticket with its submitted form, automatic response and latest chat contents.
 */
public class TicketDetail {
    private int id;
    private String state;
    private int confirmState;
    private String autoResponse;
    private long time;
    private ArrayList<FormItem> formFields;
    /**
     * The chat records, in the reply's order. Sort them through TicketChatContent.compareTo when
     * order matters.
     */
    private ArrayList<TicketChatContent> context;

    public int getId() {
        return id;
    }

    public String getState() {
        return state;
    }

    public int getConfirmState() {
        return confirmState;
    }

    public String getAutoResponse() {
        return autoResponse;
    }

    public long getTime() {
        return time;
    }

    public ArrayList<FormItem> getFormFields() {
        return formFields;
    }

    public ArrayList<TicketChatContent> getContext() {
        return context;
    }
}
