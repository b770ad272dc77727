/*
 * Receives the result of a ticket submission as a list of CommitTicketRepose, or a thrown
 * exception on failure.
 */
package com.syvitia.tsnative.model.ticket.response;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.tsnative.model.ticket.bean.CommitTicketRepose;

import java.util.ArrayList;

/**
 * 提交反馈信息回调。
 */
public interface CommitTicketCallback {
    void onResponse(IGGException error, ArrayList<CommitTicketRepose> commitTicketReposes);
    void onFailure(IGGException error, Exception exception);
}
