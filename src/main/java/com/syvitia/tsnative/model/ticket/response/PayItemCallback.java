/*
 * Receives PayItem entries, or a thrown exception; unlike its sibling callbacks, the IGGException
 * comes second.
 */
package com.syvitia.tsnative.model.ticket.response;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.tsnative.model.ticket.bean.PayItem;

import java.util.ArrayList;

public interface PayItemCallback {
    void onResponse(ArrayList<PayItem> payItems,IGGException exception);
    void onFailure(Exception e, IGGException exception);
}
