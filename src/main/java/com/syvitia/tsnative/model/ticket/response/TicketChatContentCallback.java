/*
 * Receives the chat messages of a ticket as TicketChatContent entries, or a thrown exception on
 * failure, each with an IGGException.
 */
package com.syvitia.tsnative.model.ticket.response;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.tsnative.model.ticket.bean.TicketChatContent;

import java.util.ArrayList;

/**
 * 反馈对话内容支持回调
 */
public interface TicketChatContentCallback {
    void onResponse(IGGException error, ArrayList<TicketChatContent> ticketChatContentList);
    void onFailure(IGGException error, Exception exception);
}
