/*
 * Receives a list of FAQInfo entries, or a thrown exception on failure; both methods also carry an
 * IGGException.
 */
package com.syvitia.tsnative.model.faq.response;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.tsnative.model.faq.bean.FAQInfo;

import java.util.ArrayList;

public interface FAQListCallback {
    void onResponse(IGGException error, ArrayList<FAQInfo> faqList);
    void onFailure(IGGException error, Exception exception);
}
