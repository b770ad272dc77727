/*
 * Receives a single FAQInfo looked up by id, or a thrown exception on failure, each with an
 * IGGException.
 */
package com.syvitia.tsnative.model.faq.response;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.tsnative.model.faq.bean.FAQInfo;

public interface FAQSearchByIdCallback {
    void onResponse(IGGException error, FAQInfo faqInfo);
    void onFailure(IGGException error, Exception exception);
}
