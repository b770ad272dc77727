/*
 * Holds one process-wide map from message id to its latest mark, guarded by the class lock.
 * onMessage and onMessageUpdateState both go through mark, which reads the id and the state from
 * the intent's extras; getMark reads the map back. getAPPState reports this process's current
 * importance, for a caller to put into those extras.
 */
package com.syvitia.sdk.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Marks push messages by their id: "delivered" when a notification for it is posted, "opened"
 * when the app is brought up by that notification's intent. Each mark carries the app state
 * (foreground or background) at the time the notification was posted.
 */
public class IGGMessageMarker {
    public static final String APP_STATE_FOREGROUND = "foreground";
    public static final String APP_STATE_BACKGROUND = "background";
    public static final String MARK_DELIVERED = "delivered";
    public static final String MARK_OPENED = "opened";

    private static final Map<String, String> marks = new HashMap<String, String>();

    public static String getAPPState(Context context) {
        // getMyMemoryState fills the passed info with this process's own state; only the
        // foreground importance maps to foreground, so visible or service levels report
        // background.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                ? APP_STATE_FOREGROUND : APP_STATE_BACKGROUND;
    }

    /** Called with the notification's launch intent when the notification is posted. */
    public static void onMessage(Intent intent) {
        mark(intent, MARK_DELIVERED);
    }

    /**
     * Called with the intent the app was (re)started with. The message id is removed from the
     * intent once marked, so the same intent seen again on a later resume marks nothing.
     */
    public static void onMessageUpdateState(Intent intent) {
        if (mark(intent, MARK_OPENED)) {
            intent.removeExtra("messageId");
        }
    }

    /** The last mark of a message, such as "opened:background"; null when it has none. */
    public static synchronized String getMark(String messageId) {
        return marks.get(messageId);
    }

    private static synchronized boolean mark(Intent intent, String mark) {
        // A null intent, or a messageId that is absent or empty, marks nothing and returns false.
        String messageId = intent == null ? null : intent.getStringExtra("messageId");
        if (TextUtils.isEmpty(messageId)) {
            return false;
        }
        // Overwrites any earlier mark, so delivered followed by opened leaves only the opened
        // mark; an absent messageState extra is written as the text null.
        marks.put(messageId, mark + ":" + intent.getStringExtra("messageState"));
        return true;
    }
}
