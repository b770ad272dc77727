/*
 * Receives one TicketDetail, or a thrown exception on failure; both methods also carry an
 * IGGException.
 */
package com.syvitia.tsnative.model.ticket.response;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.tsnative.model.ticket.bean.TicketDetail;

/**
 * 反馈详情支持回调
 */
public interface TicketDetailCallback {
    void onResponse(IGGException error, TicketDetail ticketDetail);
    void onFailure(IGGException error, Exception exception);
}
