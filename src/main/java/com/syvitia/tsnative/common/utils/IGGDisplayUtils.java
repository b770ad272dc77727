/*
 * dpToPx multiplies by the system screen density and rounds; for example, 3 dp at density 2.625
 * gives 7.875, so 8 px.
 */
package com.syvitia.tsnative.common.utils;

import android.content.res.Resources;

/**
 * Converts sizes for the screen.
 */
public class IGGDisplayUtils {
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
