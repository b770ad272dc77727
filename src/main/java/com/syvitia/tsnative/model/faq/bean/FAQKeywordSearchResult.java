/*
 * Holds the list of FAQ articles returned for a search.
 */
package com.syvitia.tsnative.model.faq.bean;

import java.util.List;

/**
 * The articles that match a keyword search.
 */
public class FAQKeywordSearchResult {
    /**
     * Null when the reply carries no list.
     */
    private List<FAQInfo> list;

    public List<FAQInfo> getList() {
        return list;
    }
}
