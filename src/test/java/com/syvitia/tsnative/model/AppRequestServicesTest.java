/*
 * Calls app-level request services against the support server. requestAppStates reports unread
 * staff replies and the tickets of the player whose access key the delegate gives. commitHelpEvent
 * posts an event that the server keeps in appEvents.
 */
package com.syvitia.tsnative.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.syvitia.tsnative.SupportServerTestBase;
import com.syvitia.tsnative.ext.appevent.AppEventUtil;
import com.syvitia.tsnative.model.message.bean.State;
import com.syvitia.tsnative.model.message.response.GetAppStatesCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class AppRequestServicesTest extends SupportServerTestBase {
    /**
     * Both outcomes go through result, so a failure reaches the State cast in the test and fails
     * it.
     */
    private final GetAppStatesCallback states = new GetAppStatesCallback() {
        @Override public void onResponse(State state) { result(state); }
        @Override public void onFailure(Exception e) { result(e); }
    };

    @Test
    public void pingCountsUnreadRepliesOfOwnTickets() throws Exception {
        int ticketId = newTicket();
        server.addStaffReply(ticketId, "Hello");
        server.addStaffReply(ticketId, "Are you there?");

        IGGRequestServiceManager.sharedInstance().getAppStatesRequestService().requestAppStates(states);
        State state = (State) next()[0];
        assertEquals(2, state.getMessage().getUnreadCount());
        assertEquals(ticketId, state.getSupport().getTickets().get(0).getId());
        assertEquals("Processing", state.getSupport().getTickets().get(0).getState());

        // The next request carries another session, and the server finds no tickets for it: count
        // 0, empty list.
        accessKey = "someone-else";
        IGGRequestServiceManager.sharedInstance().getAppStatesRequestService().requestAppStates(states);
        State other = (State) next()[0];
        assertEquals(0, other.getMessage().getUnreadCount());
        assertTrue(other.getSupport().getTickets().isEmpty());
    }

    @Test
    public void helpEventReachesServer() throws Exception {
        AppEventUtil.commitHelpEvent();
        // commitHelpEvent takes no callback, so the server's record is polled up to 100 times 50
        // ms, about five seconds.
        for (int i = 0; i < 100 && server.appEvents.isEmpty(); i++) {
            Thread.sleep(50);
        }
        JsonObject event = server.appEvents.get(0);
        assertEquals("tap.help", event.get("name").getAsString());
        long seconds = Long.parseLong(event.get("timestamp").getAsString());
        // The timestamp is whole seconds since the epoch, sent as a string, and must lie within a
        // minute of now.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - seconds) < 60);
        // The event carries no field the server does not expect.
        assertNull(event.get("unknown"));
    }
}
