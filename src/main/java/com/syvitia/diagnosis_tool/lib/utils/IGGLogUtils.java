/*
 * Writes messages at debug level, under the fixed tag or under one the caller passes.
 */
package com.syvitia.diagnosis_tool.lib.utils;

import android.util.Log;

/**
 * Logging of the diagnosis tool.
 */
public class IGGLogUtils {
    private static final String TAG = "DiagnosisTool";

    public static void printInfo(String msg) {
        Log.d(TAG, msg);
    }

    public static void printInfo(String tag, String msg) {
        Log.d(tag, msg);
    }
}
