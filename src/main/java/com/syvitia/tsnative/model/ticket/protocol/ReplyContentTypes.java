/*
 * String tags that tell reply content kinds apart: text, image, payment, email, evaluation and
 * confirmation.
 */
package com.syvitia.tsnative.model.ticket.protocol;

public interface ReplyContentTypes {
    String REPLY_TEXT = "text";
    String REPLY_IMAGE = "image";
    String REPLY_PAY = "pay";
    String REPLY_EMAIL = "email";
    String REPLY_EVALUATION = "evaluation";
    String REPLY_CONFIRMATION = "confirmation";
}
