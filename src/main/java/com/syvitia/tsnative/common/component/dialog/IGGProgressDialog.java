/*
 * Puts the standard progress dialog in indeterminate mode, so it shows a spinner with no progress
 * value.
 */
package com.syvitia.tsnative.common.component.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The spinning progress dialog the support screens show while they send.
 */
public class IGGProgressDialog extends ProgressDialog {
    public IGGProgressDialog(Context context) {
        super(context);
        setIndeterminate(true);
    }
}
