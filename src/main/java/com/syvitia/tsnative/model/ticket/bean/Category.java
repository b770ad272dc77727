/*
 * Holds one ticket category. The key is the value categories are matched by, and the name is the
 * text shown.
 */
package com.syvitia.tsnative.model.ticket.bean;

/**
 * A ticket category: its id, the key it is picked by and its shown name.
 */
public class Category {
    private int id;
    private String key;
    private String name;

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }
}
