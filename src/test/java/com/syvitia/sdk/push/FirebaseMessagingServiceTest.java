/*
 * Checks the push service under Robolectric: each test builds an Intent with an action taken from
 * IGGFCMMessagingService, and deliver starts FirebaseMessagingService with it. Tokens reach every
 * listener registered through FetchToken. A message push becomes a broadcast to the message center
 * and, unless it carries m_crm, also a posted notification whose tap intent marks the message
 * opened. posted reads back whatever the shadow NotificationManager holds, so assertions see every
 * notification this test's application posted.
 */
package com.syvitia.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zenbevio.androidplugin.FirebaseMessagingService;
import com.zenbevio.androidplugin.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirebaseMessagingServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The intents carry only an action, so setClass must point them at the service before
     * Robolectric can build it. Each delivery creates a fresh service and runs one start command
     * with startId 1.
     */
    private void deliver(Intent intent) {
        intent.setClass(app, FirebaseMessagingService.class);
        Robolectric.buildService(FirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    private List<Notification> posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void tokenReachesListenerBeforeAndAfterItIsKnown() {
        List<String> tokens = new ArrayList<>();
        // A listener registered before any token is known gets nothing at once.
        FirebaseMessagingService.FetchToken(tokens::add);
        assertTrue(tokens.isEmpty());

        deliver(new Intent(IGGFCMMessagingService.ACTION_NEW_TOKEN).putExtra("token", "t1"));
        assertEquals(List.of("t1"), tokens);

        // This listener comes after t1 is known, so the assertion expects it to get t1 on
        // registration and t2 on the next delivery, in that order.
        List<String> late = new ArrayList<>();
        FirebaseMessagingService.FetchToken(late::add);
        deliver(new Intent(IGGFCMMessagingService.ACTION_NEW_TOKEN).putExtra("token", "t2"));
        assertEquals(List.of("t1", "t2"), late);
    }

    @Test
    public void pushGoesToMessageCenterAndNotification() {
        deliver(new Intent(IGGFCMMessagingService.ACTION_MESSAGING_EVENT).putExtra("msg", "Castle attacked").putExtra("m_qid", "q42"));

        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // Takes the most recent broadcast, the last one this delivery sent.
        Intent center = broadcasts.get(broadcasts.size() - 1);
        assertEquals("action.IGGNotification_message_rceiver", center.getAction());
        assertEquals("Castle attacked", center.getStringExtra("msg"));
        assertEquals("q42", center.getStringExtra("m_qid"));

        Notification notification = posted().get(0);
        // The title is the app_name string from the misc resources, not anything in the push; the
        // text is the msg extra.
        assertEquals(app.getString(com.syvitia.sdk.misc.R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Castle attacked", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(notification.getLargeIcon());
        // The marker for the m_qid value records delivery with a "delivered:" prefix; the tap
        // below turns it into "opened:".
        assertTrue(IGGMessageMarker.getMark("q42").startsWith("delivered:"));

        // Tapping it brings the game back with the message id, which marks the message opened.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // setup takes the activity through its lifecycle first, so newIntent reaches a running
        // activity as a tap would.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup().newIntent(tap);
        assertTrue(IGGMessageMarker.getMark("q42").startsWith("opened:"));
    }

    @Test
    public void pushWithCrmInfoOnlyReachesMessageCenter() {
        deliver(new Intent(IGGFCMMessagingService.ACTION_MESSAGING_EVENT).putExtra("msg", "Reply from support")
                .putExtra("m_qid", "q43").putExtra("m_crm", "{\"ticket\":7}"));

        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals("{\"ticket\":7}", broadcasts.get(broadcasts.size() - 1).getStringExtra("m_crm"));
        // An m_crm extra is passed on to the message center but keeps the push out of the
        // notification shade.
        assertTrue(posted().isEmpty());
    }
}
