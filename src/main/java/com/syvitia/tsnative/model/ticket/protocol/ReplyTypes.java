/*
 * Marks a reply as coming from the user or from customer service.
 */
package com.syvitia.tsnative.model.ticket.protocol;

public interface ReplyTypes {
    String USER = "user";
    String CS = "cs";
}
