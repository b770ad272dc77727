/*
 * Ticket state labels as capitalized strings, so comparisons against them are case-sensitive;
 * Utils localizes only the first three.
 */
package com.syvitia.tsnative.model.ticket.protocol;

/**
 * 反馈状态类型
 */
public interface TicketStateTypes{
    String TICKET_STATE_PENDING = "Pending";
    String TICKET_STATE_PROCESSING = "Processing";
    String TICKET_STATE_RESOLVED = "Resolved";
    @SuppressWarnings("unused")
    String TICKET_STATE_REPLIED = "Replied";
    @SuppressWarnings("unused")
    String TICKET_STATE_UNREPLIED  = "Unreplied";
}
