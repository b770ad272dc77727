/*
 * Wraps the shared event collector in a lazily created singleton. init registers a fixed set of
 * predefined event names, each with an importance level, and push forwards named events with a
 * JSON payload and an escalation. Calls to push before init are logged and dropped, so init must
 * run first.
 */
package com.zenbevio.androidplugin;

import android.util.Log;

import com.syvitia.sdk.eventcollection.IGGEventCollection;
import com.syvitia.sdk.eventcollection.IGGEventCollector;
import com.syvitia.sdk.eventcollection.bean.IGGEventEscalation;
import com.syvitia.sdk.eventcollection.bean.IGGEventImportance;
import com.syvitia.sdk.eventcollection.bean.IGGPredefinedEvent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EventCollectionHelper {
    private static final String TAG = "EventCollectionHelper";

    private static EventCollectionHelper instance = null;
    private EventCollectionHelper() {}

    /**
     * Set only after the collector has been initialized; push checks it.
     */
    private boolean inited = false;
    /**
     * Registers five events: account.init as BASIC, account.login and setting.more as IMPORTANT,
     * and account.logout and setting.clean as CRUCIAL. Calling it again builds and submits the
     * whole list again.
     */
    public void init() {
        IGGEventCollector collector = IGGEventCollection.Companion
                .sharedInstance()
                .eventCollector();
        List<IGGPredefinedEvent> predefinedEvents = new ArrayList<>();

        String pageName = "account.init";
        IGGPredefinedEvent event = new IGGPredefinedEvent(pageName, IGGEventImportance.BASIC);
        predefinedEvents.add(event);

        pageName = "account.login";
        event = new IGGPredefinedEvent(pageName, IGGEventImportance.IMPORTANT);
        predefinedEvents.add(event);

        pageName = "account.logout";
        event = new IGGPredefinedEvent(pageName, IGGEventImportance.CRUCIAL);
        predefinedEvents.add(event);

        pageName = "setting.more";
        event = new IGGPredefinedEvent(pageName, IGGEventImportance.IMPORTANT);
        predefinedEvents.add(event);

        pageName = "setting.clean";
        event = new IGGPredefinedEvent(pageName, IGGEventImportance.CRUCIAL);
        predefinedEvents.add(event);

        collector.initialize(predefinedEvents);
        inited = true;
    }

    public void push(String eventName, String data, IGGEventEscalation escalation){
        if(!inited){
            Log.w(TAG, "EventCollection has not inited.");
            return;
        }
        // If data is not valid JSON, the exception is printed and object stays null, so the event
        // is still pushed, with a null payload.
        JSONObject object = null;
        try {
            object = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        IGGEventCollector collector = IGGEventCollection.Companion
                .sharedInstance()
                .eventCollector();
        collector.push(eventName, object, escalation);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized EventCollectionHelper sharedInstance(){
        if(instance == null){
            instance = new EventCollectionHelper();
        }
        return instance;
    }
}
