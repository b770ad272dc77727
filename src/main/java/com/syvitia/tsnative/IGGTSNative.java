/*
 * Holds the game's application context and delegate in static fields set by initialize, which
 * other code reads through the static getters. Both are null until initialize runs, and a second
 * call replaces them. The shared instance keeps its own application context, taken from the first
 * context passed to sharedInstance.
 */
package com.syvitia.tsnative;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Entry point of the support module. The game hands it its application context and its delegate
 * once, with initialize, before any support screen opens.
 */
public class IGGTSNative {
    private static Context applicationContext;
    private static Delegate delegate;
    private static IGGTSNative instance;

    private final Context context;

    private IGGTSNative(Context context) {
        // The application context is kept rather than the passed one, so an activity passed here
        // is not held beyond its life.
        this.context = context.getApplicationContext();
    }

    public static void initialize(Context context, Delegate gameDelegate) {
        applicationContext = context.getApplicationContext();
        delegate = gameDelegate;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static Delegate getIGGTSNativeDelegate() {
        return delegate;
    }

    public static synchronized IGGTSNative sharedInstance(Context context) {
        // Later calls ignore their context and return the first instance.
        if (instance == null) {
            instance = new IGGTSNative(context);
        }
        return instance;
    }

    /** Whether pictures can be taken with a camera, besides picking them from the gallery. */
    public boolean isCameraEnabel() {
        // Any camera counts, whether front, back or external.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /**
     * The game's values the support module sends with its requests and tickets.
     */
    public interface Delegate {
        String getGameId();

        String getAccesskey();

        String getDeviceRegisterId();

        String getIGGId();

        String getServerId();

        String getCharName();

        String getCharLevel();

        String getGameCustomInfo();
    }
}
