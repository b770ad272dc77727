/*
 * Holds one FAQ article. The list adapter shows its title as the row text.
 */
package com.syvitia.tsnative.model.faq.bean;

import com.syvitia.tsnative.common.component.adapter.IGGGeneralAdapter;

import java.io.Serializable;

/**
 * A FAQ article: its title is the row text, its content is HTML.
 */
public class FAQInfo extends IGGGeneralAdapter.IGGGeneralAdapterData implements Serializable {
    private int id;
    private String title;
    private String content;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String getTextContent() {
        return title;
    }
}
