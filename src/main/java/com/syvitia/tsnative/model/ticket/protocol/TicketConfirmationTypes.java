/*
 * Satisfaction answers for a ticket: useful or useless, and solved or unsolved.
 */
package com.syvitia.tsnative.model.ticket.protocol;

/**
 * 确认反馈渠道满意度类型
 */
public interface TicketConfirmationTypes {
    String USEFUL = "useful";
    String USELESS = "useless";
    String SOLVED = "solved";
    String UNSOLVED = "unsolved";
}
