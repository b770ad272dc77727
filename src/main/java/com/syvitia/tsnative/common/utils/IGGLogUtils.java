/*
 * Sends the support module's log text to Logcat. Every method turns null text into "null" through
 * String.valueOf. Three methods log at debug level, and logRelease logs at info level.
 * printLongInfo writes long text in slices so that Logcat does not cut it.
 */
package com.syvitia.tsnative.common.utils;

import android.util.Log;

/**
 * Logging of the support module. printInfo and printLongInfo are debug output; logRelease is kept
 * in release builds too.
 */
public class IGGLogUtils {
    /**
     * Used by every method except printInfo(tag, msg), which takes its own tag.
     */
    private static final String TAG = "IGGTSNative";
    /** Logcat cuts a line at about 4000 characters; printLongInfo splits longer text. */
    private static final int MAX_LINE = 3000;

    public static void printInfo(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void printInfo(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void printLongInfo(String msg) {
        // Each slice runs from start up to MAX_LINE characters. For 7000 characters the loop logs
        // 3000, then 3000, then 1000. Empty text logs nothing.
        String text = String.valueOf(msg);
        for (int start = 0; start < text.length(); start += MAX_LINE) {
            Log.d(TAG, text.substring(start, Math.min(text.length(), start + MAX_LINE)));
        }
    }

    public static void logRelease(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
