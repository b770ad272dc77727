/*
 * Checks how IGGMessageManager spreads ping results. Two tickets are created, only one gets staff
 * replies, and three listeners subscribe to SUPPORT: one for all tickets and one for each ticket
 * id. updateMessageUnreadCount triggers a ping whose result reaches the general listener and the
 * answered ticket's listener, but never the quiet one's. The second test stops the server so
 * IGGPingController's ping gets null.
 */
package com.syvitia.tsnative.ext.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syvitia.tsnative.IGGMessageManager;
import com.syvitia.tsnative.SupportServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends SupportServerTestBase {


    @Test
    public void pingFeedsSubscribersOfTheirTicket() throws Exception {
        int answered = newTicket();
        int quiet = newTicket();
        server.addStaffReply(answered, "Hello");
        server.addStaffReply(answered, "Anyone there?");

        // Thread-safe lists, since listeners may run off the test thread while waitUntil reads
        // them.
        List<String> all = new CopyOnWriteArrayList<>();
        List<String> forQuiet = new CopyOnWriteArrayList<>();
        List<String> forAnswered = new CopyOnWriteArrayList<>();
        IGGMessageManager.IGGTSNativeMessageListener allListener = (received, info, message, support) ->
                all.add(message.getUnreadCount() + ":" + support.getTickets().get(0).getId());
        IGGMessageManager.IGGTSNativeMessageListener quietListener = (received, info, message, support) -> forQuiet.add("called");
        IGGMessageManager.IGGTSNativeMessageListener answeredListener = (received, info, message, support) -> forAnswered.add("called");
        IGGMessageManager manager = IGGMessageManager.sharedInstance();
        manager.subscribeMessage(IGGMessageType.SUPPORT, allListener);
        manager.subscribeMessage(IGGMessageType.SUPPORT, quiet, quietListener);
        manager.subscribeMessage(IGGMessageType.SUPPORT, answered, answeredListener);

        manager.updateMessageUnreadCount();
        waitUntil(() -> !all.isEmpty() && !forAnswered.isEmpty());
        assertEquals(List.of("2:" + answered), all);
        assertTrue(forQuiet.isEmpty());

        // With the general listener gone, a second update reaches only answeredListener, so
        // forAnswered grows to 2 while all keeps one entry.
        manager.unsubscribeMessage(IGGMessageType.SUPPORT, allListener);
        manager.updateMessageUnreadCount();
        waitUntil(() -> forAnswered.size() == 2);
        assertEquals(1, all.size());
        // The manager is a shared instance that outlives the test, so its subscriptions are
        // removed here.
        manager.unsubscribeMessage(IGGMessageType.SUPPORT, quietListener);
        manager.unsubscribeMessage(IGGMessageType.SUPPORT, answeredListener);
    }

    @Test
    public void failedPingGivesNull() throws Exception {
        List<Object> states = new CopyOnWriteArrayList<>();
        // The constructor's listener adds "timed"; the assertion below expects it not to have
        // fired.
        IGGPingController controller = new IGGPingController(state -> states.add("timed"));
        // With the server down the ping fails, its callback gets null and getLatestState stays
        // null.
        server.stop();
        controller.ping(state -> states.add(state == null ? "null" : state));
        waitUntil(() -> !states.isEmpty());
        assertEquals(List.of("null"), states);
        assertNull(controller.getLatestState());
        controller.destroy();
        // Started again so the base class teardown has a running server to stop.
        server.start();
    }
}
