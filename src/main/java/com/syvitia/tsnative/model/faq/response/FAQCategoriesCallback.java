/*
 * Receives FAQ categories as a list of FAQType, or a thrown exception on failure; both methods
 * also carry an IGGException.
 */
package com.syvitia.tsnative.model.faq.response;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.tsnative.model.faq.bean.FAQType;

import java.util.ArrayList;

/**
 * 请求 FAQ 分类信息支持回调。
 */
public interface FAQCategoriesCallback {
    void onResponse(IGGException error, ArrayList<FAQType> faqTypeList);
    void onFailure(IGGException error, Exception exception);
}
