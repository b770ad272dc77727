/*
 * Receives a keyword search result as one FAQKeywordSearchResult, or a thrown exception on
 * failure; both methods also carry an IGGException.
 */
package com.syvitia.tsnative.model.faq.response;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.tsnative.model.faq.bean.FAQKeywordSearchResult;

public interface FAQSearchCallback {
    void onResponse(IGGException error, FAQKeywordSearchResult faqKeywordSearchResult);
    void onFailure(IGGException error, Exception exception);
}
