/*
 * Wraps one chat record with the two int values the chat screen keeps for it, its row kind and its
 * sending state. The meaning of those values is set by the code that writes them.
 */
package com.syvitia.tsnative.model.ticket.bean;

/**
 * A chat row as the chat screen shows it: its kind, its sending state and its record.
 */
public class LocalChatContent {
    private int chatType;
    private int status;
    /**
     * The wrapped record, which is shared, not copied.
     */
    private TicketChatContent ticketChatContent;

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public TicketChatContent getTicketChatContent() {
        return ticketChatContent;
    }

    public void setTicketChatContent(TicketChatContent ticketChatContent) {
        this.ticketChatContent = ticketChatContent;
    }
}
