/*
 * Holds an event name and its time. Both are stored as strings and set only through the two
 * setters.
 */
package com.syvitia.tsnative.model.appevent.bean;

/**
 * An in-app event: its name and the Unix time in seconds, as a string.
 */
public class AppEvent {
    private String name;
    private String timestamp;

    public void setName(String name) {
        this.name = name;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
