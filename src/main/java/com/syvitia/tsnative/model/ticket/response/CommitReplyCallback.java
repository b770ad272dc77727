/*
 * Reply submission callback with two onResponse overloads, one for a string list and one for a
 * ReplyId, plus onFailure for a thrown exception.
 */
package com.syvitia.tsnative.model.ticket.response;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.tsnative.model.ticket.bean.ReplyId;

import java.util.ArrayList;

public interface CommitReplyCallback {
    void onResponse(IGGException exception, ArrayList<String> results);
    void onResponse(IGGException exception, ReplyId replyId);
    void onFailure(IGGException exception,Exception ex);
}
