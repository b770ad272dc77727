/*
 * Abstract broadcast receiver that turns each incoming message broadcast into a system
 * notification opening the app's launcher activity. Subclasses supply only the title and the icon
 * resource. onReceive resolves the launch activity and then builds the notification, choosing one
 * of three paths by API level. Every path posts with id 0, so a new message replaces the previous
 * notification instead of adding one.
 */
package com.syvitia.tsnative.ext.message.monitor;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import com.syvitia.tsnative.R;
import com.syvitia.tsnative.common.utils.IGGLogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class IGGMqttMessageNotification extends BroadcastReceiver {
    private static final String TAG = "MqttMessageNotification";

    /**
     * The topic is only logged; only the payload is passed on, and generateNotification never puts
     * it in the notification text. Any exception is printed and swallowed, so a failure never
     * escapes the receiver.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "messageReceiver action:"+intent.getAction());
        String topic = intent.getStringExtra("topic");
        String payload = intent.getStringExtra("payload");
        IGGLogUtils.printInfo(TAG,"topic:"+topic);
        IGGLogUtils.printInfo(TAG,"payload:"+payload);
        try {
            Class<?> activityClass = getLaunchActivity(context);
            if(activityClass!=null) {
                generateNotification(context,payload,activityClass);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All three branches use the same PendingIntent; request code 0 with FLAG_UPDATE_CURRENT
     * reuses one PendingIntent for every notification.
     */
    protected void generateNotification(Context context, String payload, Class<?> launchActivity) {

        int icon = notificationIcon(context);
        String title = notificationTitle(context);

        Intent notificationIntent = new Intent(context, launchActivity);
        // CLEAR_TOP with SINGLE_TOP brings an existing instance of the launch activity to the
        // front instead of stacking a new copy.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Greater than N_MR1 means API 26 or higher, where notifications must belong to a channel.
        // Re-creating channel "1" on every message does not reset its importance or light settings
        // once it exists.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String channelId = "1";
            String channelName = "Channel" + channelId;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(notificationChannel);
            Notification.Builder builder = new Notification.Builder(context, channelId);

            // decodeResource returns null when the resource cannot be decoded as a bitmap, and
            // setLargeIcon then receives null.
            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(),
                    notificationIcon(context));
            builder.setSmallIcon(notificationIcon(context))
                    .setLargeIcon(largeIcon)
                    .setContentIntent(contentIntent)
                    .setContentTitle(title)
                    .setContentText(context.getText(R.string.message_tip))
                    .setNumber(3);

            notificationManager.notify(0, builder.build());
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(),
                    notificationIcon(context));
            Notification notification = new Notification.Builder(context)
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(title)
                    .setContentText(context.getText(R.string.message_tip))
                    .setSmallIcon(notificationIcon(context))
                    .setLargeIcon(largeIcon)
                    .setContentIntent(contentIntent)
                    .build();
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Auto-cancel dismisses the notification when it is tapped; the defaults replace any
            // other default sound or vibration with lights only.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.defaults = Notification.DEFAULT_LIGHTS;
            notificationManager.notify(0, notification);
        } else {
            // Below API 20, the title, text and intent are set through a reflective call to
            // setLatestEventInfo. If that call fails, the warning is logged and the notification
            // is still posted with only its icon.
            Notification notification = new Notification();
            notification.icon = icon;
            try {
                Method latestEventInfo = notification.getClass().getMethod("setLatestEventInfo",
                        Context.class, CharSequence.class, CharSequence.class, PendingIntent.class);
                latestEventInfo.invoke(notification, context, title, context.getText(R.string.message_tip), contentIntent);
            } catch (NoSuchMethodException e) {
                Log.w(TAG, "Method not found", e);
            } catch (IllegalAccessException e) {
                Log.w(TAG, "Method not found", e);
            } catch (IllegalArgumentException ex) {
                Log.w(TAG, "Method not found", ex);
            } catch (InvocationTargetException exc) {
                Log.w(TAG, "Method not found", exc);
            }
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.defaults = Notification.DEFAULT_LIGHTS;
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(0, notification);
        }
    }

    /**
     * The launcher activity is looked up from the package manager. If the package has no launch
     * intent, the resulting NullPointerException is caught and null is returned, so onReceive
     * posts nothing. The declared ClassNotFoundException is never thrown, because every exception
     * is caught here.
     */
    protected Class<?> getLaunchActivity(Context context) throws ClassNotFoundException {
        try {
            String packageName = context.getApplicationContext().getPackageName();
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            return Class.forName(intent.getComponent().getClassName());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each notification calls notificationIcon several times, so it should return the same
     * resource id on every call.
     */
    protected abstract String notificationTitle(Context context);
    protected abstract int notificationIcon(Context context);

}
