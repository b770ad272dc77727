// Stand-in for the game SDK's predefined event: a page name and its importance.
package com.syvitia.sdk.eventcollection.bean;

public class IGGPredefinedEvent {
    public final String name;
    public final IGGEventImportance importance;

    public IGGPredefinedEvent(String name, IGGEventImportance importance) {
        this.name = name;
        this.importance = importance;
    }
}
