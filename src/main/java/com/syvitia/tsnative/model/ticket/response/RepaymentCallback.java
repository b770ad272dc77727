/*
 * Receives one RepaymentInfo, or a thrown exception on failure; both methods also carry an
 * IGGException.
 */
package com.syvitia.tsnative.model.ticket.response;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.tsnative.model.ticket.bean.RepaymentInfo;

public interface RepaymentCallback {
    void onResponse(IGGException error, RepaymentInfo repaymentInfo);

    void onFailure(IGGException error, Exception exception);
}
