/*
 * Launches UnityPlayerActivity the way the launcher does and checks that it hosts the UnityPlayer
 * view, forwards lifecycle and rotation to it and registers itself as UnityPlayer.currentActivity.
 * It also tests ShowNotification: each call schedules an exact RTC_WAKEUP alarm whose broadcast
 * the manifest routes to AlarmBroadcastReceiver, which posts the notification. The remaining tests
 * check that ClearAllNotifications cancels every alarm and how repeated ids and negative delays
 * are handled.
 */
package com.zenbevio.androidplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import com.syvitia.sdk.push.AlarmBroadcastReceiver;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
    private Context context;
    private ActivityController<UnityPlayerActivity> controller;
    private UnityPlayerActivity activity;

    @Before
    public void launch() {
        context = RuntimeEnvironment.getApplication();
        // Resolving the package's launch intent checks that the manifest makes UnityPlayerActivity
        // the launcher entry.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(UnityPlayerActivity.class.getName(), launch.getComponent().getClassName());
        // The controller is kept so the tests can drive pause, resume and configuration changes on
        // the same activity.
        controller = Robolectric.buildActivity(UnityPlayerActivity.class, launch).setup();
        activity = controller.get();
    }

    @Test
    public void launchShowsThePlayerAndForwardsLifecycle() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(activity.mUnityPlayer, content.getChildAt(0));
        assertSame(activity, UnityPlayer.currentActivity);
        // containsAll is used because setup may record other calls around start and resume. Later
        // checks clear the list first so they can compare it exactly.
        assertTrue(activity.mUnityPlayer.calls.containsAll(List.of("start", "resume")));

        activity.mUnityPlayer.calls.clear();
        controller.pause().resume();
        // An exact list: pausing and resuming must reach the player once each, in that order.
        assertEquals(List.of("pause", "resume"), activity.mUnityPlayer.calls);

        // A rotation reaches the same activity and player instead of recreating them.
        activity.mUnityPlayer.calls.clear();
        // Copies the current configuration so that only the orientation differs.
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        // Robolectric recreates the activity on a configuration change unless its manifest entry
        // declares that change as handled. The same instance therefore shows the declaration is
        // there, and the player gets a single configurationChanged call.
        assertSame(activity, controller.get());
        assertEquals(List.of("configurationChanged"), activity.mUnityPlayer.calls);
    }

    @Test
    public void scheduledNotificationPostsItsText() {
        // The id is 7 and the delay is 60. The trigger check below treats the delay as seconds: 60
        // s is 60,000 ms, and the 59,000 ms bound leaves a second for the time spent between
        // scheduling and checking.
        activity.ShowNotification(7, "Your troops are ready", 60);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= System.currentTimeMillis() + 59_000);

        // The alarm's broadcast goes to the receiver the manifest registers for it.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(fired, 0);
        // The manifest must register AlarmBroadcastReceiver for this broadcast, or the alarm would
        // fire with nothing to receive it.
        assertEquals(AlarmBroadcastReceiver.class.getName(), receivers.get(0).activityInfo.name);
        new AlarmBroadcastReceiver().onReceive(context, fired);

        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        // The notification text is the message passed to ShowNotification, and the title is the
        // app_name string from the SDK's misc resources.
        assertEquals("Your troops are ready", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(context.getString(com.syvitia.sdk.misc.R.string.app_name),
                posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Tapping the notification must open UnityPlayerActivity again.
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(UnityPlayerActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void clearAllNotificationsCancelsEveryAlarm() {
        activity.ShowNotification(1, "a", 10);
        activity.ShowNotification(2, "b", 20);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Two different ids give two separate alarms.
        assertEquals(2, shadowOf(alarmManager).getScheduledAlarms().size());

        activity.ClearAllNotifications();

        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
    }

    @Test
    public void notificationIdRules() {
        // The same id is used three times with a one-second delay. If the alarms shared a
        // PendingIntent, each would replace the last, so each call needs its own request code.
        activity.ShowNotification(5, "a", 1);
        activity.ShowNotification(5, "b", 1);
        activity.ShowNotification(5, "c", 1);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        List<Integer> codes = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            PendingIntent operation = alarm.operation;
            codes.add(shadowOf(operation).getRequestCode());
        }
        // Repeats of id 5 give request codes 5, 100005 and 200005, each adding 100000 per earlier
        // use. Only membership is checked, not order.
        assertTrue(codes.containsAll(List.of(5, 100005, 200005)));

        try {
            // A delay of -1 must throw IllegalArgumentException before any alarm is set, so the
            // count stays at the three alarms above.
            activity.ShowNotification(9, "late", -1);
            throw new AssertionError("a negative delay must be refused");
        } catch (IllegalArgumentException expected) {
            assertEquals(3, shadowOf(alarmManager).getScheduledAlarms().size());
        }
    }
}
