/*
 * Dispatches each start command by its action, then stops that start, so the service lives only
 * while it handles one intent. Subclasses act by overriding onNewToken and
 * getIGGPushMessageHandler; with the defaults, tokens are ignored and messages are dropped.
 */
package com.syvitia.sdk.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Receives the push service's intents: a new registration token, or a push message, which goes to
 * getIGGPushMessageHandler(). It extends android.app.Service rather than Firebase's
 * FirebaseMessagingService: firebase-messaging is served, but the Firebase libraries it depends on
 * are not, so the intents Firebase delivers to its service are taken here directly.
 */
public class IGGFCMMessagingService extends Service {
    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
                // The token comes from the intent's token extra and may be null if that extra is
                // absent.
                onNewToken(intent.getStringExtra("token"));
            } else if (ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
                IGGPushMessageHandler handler = getIGGPushMessageHandler();
                if (handler != null) {
                    handler.handle(intent);
                }
            }
        }
        // Stops the service only if startId is the latest start; START_NOT_STICKY keeps the system
        // from restarting the service with a null intent after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** Called with each new registration token. */
    public void onNewToken(String token) {
    }

    protected IGGPushMessageHandler getIGGPushMessageHandler() {
        return null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
