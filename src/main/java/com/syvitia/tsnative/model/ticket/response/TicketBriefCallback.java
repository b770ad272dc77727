/*
 * Receives a ticket list as TicketBrief entries, or a thrown exception on failure; both methods
 * also carry an IGGException.
 */
package com.syvitia.tsnative.model.ticket.response;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.tsnative.model.ticket.bean.TicketBrief;

import java.util.ArrayList;

/**
 * 反馈列表请求支持回调
 */
public interface TicketBriefCallback {
    void onResponse(IGGException error, ArrayList<TicketBrief> ticketBriefList);
    void onFailure(IGGException error, Exception exception);
}
