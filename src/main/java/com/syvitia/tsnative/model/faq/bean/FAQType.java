/*
 * Holds one FAQ category. Its name is the text the general list adapter shows.
 */
package com.syvitia.tsnative.model.faq.bean;

import com.syvitia.tsnative.common.component.adapter.IGGGeneralAdapter;

/**
 * A FAQ category; its name is the row text.
 */
public class FAQType extends IGGGeneralAdapter.IGGGeneralAdapterData {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Gives the list row its text from name, which may be null.
     */
    @Override
    public String getTextContent() {
        return name;
    }
}
