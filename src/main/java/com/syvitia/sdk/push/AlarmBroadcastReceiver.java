/*
 * Turns a received broadcast into a local notification. The text comes from the intent's "content"
 * extra, the icon from this app's ApplicationInfo and the title from the app_name string, and all
 * three go to MyIGGPushMessage.sendLocalNotification.
 */
package com.syvitia.sdk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.syvitia.sdk.misc.R;

public class AlarmBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "AlarmBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo packageInfo = null;
        try {
            // If looking up this app's own ApplicationInfo fails, the receiver returns without
            // posting anything.
            packageInfo = packageManager.getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Bundle bundle = intent.getExtras();
        String msg = (String)bundle.get("content");

        MyIGGPushMessage message = new MyIGGPushMessage(msg,null,null,null);
        message.sendLocalNotification(context,packageInfo.icon,context.getString(R.string.app_name));
    }
}
