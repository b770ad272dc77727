/*
 * Describes one form field. The type string chooses the view DynamicFormFactory builds, and the
 * options feed the checkbox, radio and select lists.
 */
package com.syvitia.tsnative.model.ticket.bean;

import java.util.List;

/**
 * One field of a ticket form: its key, kind (text, datetime, checkbox, radio, select, picture),
 * title, whether it must be filled, its options, the picture size limit of a file field and, in a
 * submitted ticket, its value.
 */
public class FormItem {
    private String key;
    private String type;
    private String title;
    /**
     * A required field gets " *" after its title on the form.
     */
    private boolean required;
    private List<String> options;
    private int maxSize;
    /**
     * Empty while the form is being filled; set only in tickets the server returns.
     */
    private String value;

    public String getKey() {
        return key;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public boolean isRequired() {
        return required;
    }

    public List<String> getOptions() {
        return options;
    }

    /** The largest picture a file field takes, in KB; 0 when the form sets none. */
    public int getMaxSize() {
        return maxSize;
    }

    public String getValue() {
        return value;
    }
}
