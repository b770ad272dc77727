/*
 * Wraps AlertDialog.Builder for a title, a message and a single positive button. The caller owns
 * the returned dialog and must call show on it, and the listener fires only when that button is
 * pressed.
 */
package com.zenbevio.androidplugin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds the plug-in's message boxes. They are built but not shown.
 */
public class DialogTool {
	/**
	 * One-button box. Because it is cancelable, dismissing with back calls no listener.
	 */
	public static Dialog createMessageDialog(final Context ownerActivity, final String title,
											 final String message, final String okString, final DialogInterface.OnClickListener okListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ownerActivity);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(okString, okListener);
		builder.setCancelable(true);
		return builder.create();
	}
}
