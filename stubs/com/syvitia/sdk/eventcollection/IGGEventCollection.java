// Stand-in for the game SDK's event collection entry point (the SDK is outside code). Reached the
// way its Kotlin companion is, through IGGEventCollection.Companion.sharedInstance().
package com.syvitia.sdk.eventcollection;

public class IGGEventCollection {
    public static final Companion Companion = new Companion();

    private static final IGGEventCollection instance = new IGGEventCollection();
    private final IGGEventCollector collector = new IGGEventCollector();

    public IGGEventCollector eventCollector() {
        return collector;
    }

    public static final class Companion {
        public IGGEventCollection sharedInstance() {
            return instance;
        }
    }
}
