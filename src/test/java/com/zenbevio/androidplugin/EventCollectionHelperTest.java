/*
 * Checks that the shared EventCollectionHelper ignores pushes until init is called, and that init
 * registers five predefined events, in a fixed order, on the collector held by the shared
 * IGGEventCollection. After init, each push reaches that same collector with its name and
 * escalation. The JSON text is parsed into data, and text that is not JSON leaves data null
 * without dropping the event.
 */
package com.zenbevio.androidplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syvitia.sdk.eventcollection.IGGEventCollection;
import com.syvitia.sdk.eventcollection.IGGEventCollector;
import com.syvitia.sdk.eventcollection.bean.IGGEventEscalation;
import com.syvitia.sdk.eventcollection.bean.IGGEventImportance;
import com.syvitia.sdk.eventcollection.bean.IGGPredefinedEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventCollectionHelperTest {
    @Test
    public void pushIsDroppedBeforeInitAndRecordedAfter() {
        // The collector is read from the same shared instance the helper is expected to feed, so
        // its pushedEvents and predefinedEvents lists show what the helper sent.
        IGGEventCollector collector = IGGEventCollection.Companion.sharedInstance().eventCollector();
        EventCollectionHelper helper = EventCollectionHelper.sharedInstance();
        IGGEventEscalation escalation = new IGGEventEscalation();

        // This push comes before init, so the empty list shows that a push made too early is
        // dropped rather than queued.
        helper.push("setting.more", "{\"page\":1}", escalation);
        assertTrue(collector.pushedEvents.isEmpty());

        helper.init();
        // Each predefined event becomes a "name=importance" string, so one equality check covers
        // names, importance levels and their order, for example "account.login=" followed by
        // IMPORTANT.
        List<String> predefined = new ArrayList<>();
        for (IGGPredefinedEvent event : collector.predefinedEvents) {
            predefined.add(event.name + "=" + event.importance);
        }
        assertEquals(List.of("account.init=" + IGGEventImportance.BASIC, "account.login=" + IGGEventImportance.IMPORTANT,
                "account.logout=" + IGGEventImportance.CRUCIAL, "setting.more=" + IGGEventImportance.IMPORTANT,
                "setting.clean=" + IGGEventImportance.CRUCIAL), predefined);

        helper.push("setting.more", "{\"page\":1}", escalation);
        // The second push carries text that is not JSON; it must still be recorded, which is why
        // the count below is 2.
        helper.push("setting.clean", "not json", escalation);
        assertEquals(2, collector.pushedEvents.size());
        assertEquals("setting.more", collector.pushedEvents.get(0).name);
        // The "{\"page\":1}" string must have been parsed: optInt("page") gives 1 only from parsed
        // data.
        assertEquals(1, collector.pushedEvents.get(0).data.optInt("page"));
        assertEquals(escalation, collector.pushedEvents.get(0).escalation);
        // A parse failure gives null data rather than an exception or a dropped event.
        assertNull(collector.pushedEvents.get(1).data);
    }
}
