/*
 * Returns a version string fixed in the constant, so changing the reported version means editing
 * it here.
 */
package com.syvitia.util;

/**
 * Versions of the SDK pieces.
 */
public class VersionUtil {
    private static final String IGGSDK_VERSION = "1.7.0";

    public static String getIGGSDKVersion() {
        return IGGSDK_VERSION;
    }
}
