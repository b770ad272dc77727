/*
 * Holds two int ratings and a suggestion text. No accessors are defined here.
 */
package com.syvitia.tsnative.model.ticket.bean;

/**
 * A ticket's evaluation: the service rating, whether it was solved, and a suggestion.
 */
public class TicketEvaluation {
    private int service;
    private int solution;
    private String suggestion;
}
