/*
 * Keeps one shared toast, so a new message replaces the one already on screen instead of queueing
 * after it.
 */
package com.syvitia.tsnative.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast for the whole module: a new message replaces the text of the one showing. Call it on
 * the UI thread.
 */
public class IGGToast {
    private static IGGToast instance;
    private final Toast toast;

    private IGGToast(Context context) {
        // The application context is kept, not the caller's activity. This keeps the toast from
        // holding on to a closed screen.
        toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
    }

    /**
     * Synchronized so that two threads cannot each create an instance. Later calls ignore their
     * context.
     */
    public static synchronized IGGToast sharedInstance(Context context) {
        if (instance == null) {
            instance = new IGGToast(context);
        }
        return instance;
    }

    public void show(int resId) {
        toast.setText(resId);
        toast.show();
    }

    public void show(String text) {
        toast.setText(text);
        toast.show();
    }
}
