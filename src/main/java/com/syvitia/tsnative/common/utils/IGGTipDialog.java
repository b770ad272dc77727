/*
 * Builds an alert dialog with one OK button, and lets the caller rename that button.
 */
package com.syvitia.tsnative.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * A message dialog with one button that closes it.
 */
public class IGGTipDialog extends AlertDialog {

    private IGGTipDialog(Activity activity) {
        super(activity);
        // A null listener still closes the dialog on a tap, because alert dialog buttons dismiss
        // by default.
        setButton(BUTTON_POSITIVE, activity.getString(android.R.string.ok), (DialogInterface.OnClickListener) null);
    }

    public static IGGTipDialog createTipDialog(Activity activity) {
        return new IGGTipDialog(activity);
    }

    /** Shows title and content; buttonText names the button, empty for the default "OK". */
    public void show(String title, String content, String buttonText) {
        setTitle(title);
        setMessage(content);
        // show() must come before getButton, because an AlertDialog creates its buttons only when
        // it is first shown. Before that, getButton returns null.
        show();
        if (!TextUtils.isEmpty(buttonText)) {
            getButton(BUTTON_POSITIVE).setText(buttonText);
        }
    }
}
