/*
 * Keeps one eagerly created instance whose Config answers questions about the app's own settings.
 * isCustomHandle reads the manifest meta-data again on every call, so it needs a Context and
 * caches nothing.
 */
package com.syvitia.sdk.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Settings of the in-app message center.
 */
public class IGGNotificationMessageCenter {
    private static final IGGNotificationMessageCenter instance = new IGGNotificationMessageCenter();
    private final Config config = new Config();

    public static IGGNotificationMessageCenter sharedInstance() {
        return instance;
    }

    public Config getConfig() {
        return config;
    }

    public static class Config {
        /** Manifest meta-data that, when true, leaves showing push notifications to the game. */
        public static final String META_CUSTOM_HANDLE = "com.syvitia.sdk.push.custom_handle";

        public boolean isCustomHandle(Context context) {
            try {
                // GET_META_DATA is required here, or metaData comes back null.
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // No meta-data block, no such key, or a value that is not a boolean all give
                // false.
                return info.metaData != null && info.metaData.getBoolean(META_CUSTOM_HANDLE, false);
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }
}
