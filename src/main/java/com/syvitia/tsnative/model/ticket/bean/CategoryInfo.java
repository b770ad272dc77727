/*
 * Holds a category's form field definitions and the ids of its related FAQ articles.
 */
package com.syvitia.tsnative.model.ticket.bean;

import java.util.List;

/**
 * A ticket category's form fields and the ids of its related FAQ articles.
 */
public class CategoryInfo {
    /**
     * Null when the reply carries no ids.
     */
    private int[] faqIds;
    private List<FormItem> formFields;

    public int[] getFaqIds() {
        return faqIds;
    }

    public List<FormItem> getFormFields() {
        return formFields;
    }
}
