// Stand-in for the game SDK's event collector (the SDK and its collection server are outside
// code): it keeps the predefined events it is initialized with and records each pushed event.
package com.syvitia.sdk.eventcollection;

import com.syvitia.sdk.eventcollection.bean.IGGEventEscalation;
import com.syvitia.sdk.eventcollection.bean.IGGPredefinedEvent;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class IGGEventCollector {
    public final List<IGGPredefinedEvent> predefinedEvents = new ArrayList<IGGPredefinedEvent>();
    public final List<PushedEvent> pushedEvents = new ArrayList<PushedEvent>();

    public synchronized void initialize(List<IGGPredefinedEvent> events) {
        predefinedEvents.clear();
        predefinedEvents.addAll(events);
    }

    public synchronized void push(String name, JSONObject data, IGGEventEscalation escalation) {
        pushedEvents.add(new PushedEvent(name, data, escalation));
    }

    public static final class PushedEvent {
        public final String name;
        public final JSONObject data;
        public final IGGEventEscalation escalation;

        PushedEvent(String name, JSONObject data, IGGEventEscalation escalation) {
            this.name = name;
            this.data = data;
            this.escalation = escalation;
        }
    }
}
