/*
 * Static readers of build, locale, network, storage, battery, display and package facts, each
 * turned into a String for a ticket. Every call reads its value anew and nothing is cached;
 * methods that take a Context use it only to reach system services and package data.
 */
package com.syvitia.tsnative.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * The device facts a new ticket is sent with. A fact that cannot be read is "".
 */
public class IGGDeviceUtils {

    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getOSVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service, or no capabilities for the active network, gives none.
        NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (caps == null) {
            return "none";
        }
        // Wi-Fi is tested first, so a network with both Wi-Fi and cellular transports reports
        // wifi; a network with neither, such as Ethernet, reports other.
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return "wifi";
        }
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ? "mobile" : "other";
    }

    public static String getSimOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // An absent service or a null name gives an empty string.
        return tm == null || tm.getSimOperatorName() == null ? "" : tm.getSimOperatorName();
    }

    public static String getLanguage() {
        // Gives only the language code of the default locale, while getLocalName gives language
        // and country, for example en versus en_US.
        return Locale.getDefault().getLanguage();
    }

    public static String getLocalName() {
        return Locale.getDefault().toString();
    }

    /** Total internal storage, in megabytes. */
    public static String getStorageSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Integer division rounds down: for example, 1610612736 bytes give 1536.
        return String.valueOf(stat.getTotalBytes() / (1024 * 1024));
    }

    /** Free internal storage, in megabytes. */
    public static String getAvailableStorageSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return String.valueOf(stat.getAvailableBytes() / (1024 * 1024));
    }

    public static String getBatteryPercent(Context context) {
        // With a null receiver, nothing is registered, and the call returns the last sticky
        // battery broadcast, or null if there is none.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return "";
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Absent extras read as -1 and give an empty string. Otherwise the percent uses integer
        // division: level 37 of scale 50 gives 74%, and level 1 of 3 gives 33%.
        return level < 0 || scale <= 0 ? "" : (level * 100 / scale) + "%";
    }

    /** Screen size in pixels and density, such as "1080x1920@420dpi". */
    public static String getDeviceDisplayInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels + "@" + metrics.densityDpi + "dpi";
    }

    /** Apps cannot read the hardware address since Android 6, so this is always "". */
    public static String getMacAddress(Context context) {
        return "";
    }

    public static String getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context, context.getPackageName());
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context, context.getPackageName());
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getTargetSdkVersion(Context context) {
        // Read from the application info, so no package lookup can fail here.
        return String.valueOf(context.getApplicationInfo().targetSdkVersion);
    }

    /** The version of Google Play services on the device, "" when it has none. */
    public static String getGMSVersion(Context context) {
        PackageInfo info = packageInfo(context, "com.google.android.gms");
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context, String packageName) {
        try {
            // Flags 0 ask for no extra data, only the basic info with its version fields.
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed gives null, which the callers turn into an empty
            // string.
            return null;
        }
    }
}
