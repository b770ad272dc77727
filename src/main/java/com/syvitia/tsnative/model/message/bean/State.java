/*
 * Groups the message part and the support part of a ping reply. Either part is null when the reply
 * leaves it out.
 */
package com.syvitia.tsnative.model.message.bean;

/**
 * What /ping reports: the unread message count and the support tickets with news.
 */
public class State {
    private Message message;
    private Support support;

    public Message getMessage() {
        return message;
    }

    public Support getSupport() {
        return support;
    }
}
