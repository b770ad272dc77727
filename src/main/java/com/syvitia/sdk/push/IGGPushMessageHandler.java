/*
 * Base class that keeps a Context for its subclasses. The push service calls handle with each
 * message intent, and subclasses build the notification from the icon and title they return.
 */
package com.syvitia.sdk.push;

import android.content.Context;
import android.content.Intent;

/**
 * Handles one push message intent. Subclasses decide how it is shown and supply the notification's
 * icon and title.
 */
public abstract class IGGPushMessageHandler {
    protected final Context context;

    public IGGPushMessageHandler(Context context) {
        this.context = context;
    }

    public abstract void handle(Intent intent);

    /** Returns true when the notification was shown by the handler itself. */
    protected abstract boolean generateNotification(Context context, String msg_content, String msg_qid, String msg_status, Class<?> launchActivity);

    protected abstract int notificationIcon();

    protected abstract String notificationTitle();
}
