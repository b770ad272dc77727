/*
 * Static helpers called from the Unity side that act on UnityPlayer.currentActivity: opening a
 * link, toasts, one- and two-button message boxes, a share chooser, a Google Play services check
 * and the guest device id. UI work is posted to the activity's UI thread, and answers from dialogs
 * come back through MsgBoxReturnListener.
 */
package com.zenbevio.androidplugin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.syvitia.sdk.IGGSDKFundamental;
import com.unity3d.player.UnityPlayer;

import java.io.File;

public class IGGSDKUtils {
	/**
	 * Sentinel for createConfirmDialog meaning that no icon is set on the dialog.
	 */
	public static final int NO_ICON = -1;
	public interface TokenListener {
		void onComplete(boolean status, String token);
	}
	public interface MsgBoxReturnListener {
		void onComplete(boolean confirmed);
	}
	public static void FetchGoogleToken(final TokenListener listener)
	{
		// Hands the listener straight to SwitchsToGmailLoginActivity.FetchToken; nothing else
		// happens here.
		SwitchsToGmailLoginActivity.FetchToken(listener);
	}
	public static void OpenBrowser(String addr)
	{
		Uri uri = Uri.parse(addr);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// Starts a VIEW intent on the current Unity activity, so the system picks the app that
		// handles the parsed URI.
		UnityPlayer.currentActivity.startActivity(intent);
	}
	/**
	 * One Toast is kept across calls, so a second message replaces the text of the first instead
	 * of creating a new toast. It is created with the activity that is current at the first call.
	 */
	private static Toast toast;
	public static void ShowToast(final String message)
    {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run() {
				if (toast == null) {
					toast = Toast.makeText(UnityPlayer.currentActivity, message, Toast.LENGTH_SHORT);
				} else {
					toast.setText(message);
				}
				toast.show();
			}
		});

    }
    /**
     * Two-button box. The listener gets true for the positive button and false for the other.
     * Like the toast, it is made and shown on the UI thread because callers may be on another.
     */
    public static void ShowMsgBox(final String msg, final String title, final String positive,final String negative,final MsgBoxReturnListener listener)
    {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run() {
				createConfirmDialog(UnityPlayer.currentActivity, title, msg , positive, negative, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						listener.onComplete(true);
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						listener.onComplete(false);
					}
				},IGGSDKUtils.NO_ICON).show();
			}
		});
    }
    /**
     * Single-button box. The listener only ever receives true. It is shown on the UI thread too.
     */
    public static void ShowMsgBox(final String msg, final String title,final String positive,final MsgBoxReturnListener listener)
    {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run() {
				Dialog dialog = DialogTool.createMessageDialog(UnityPlayer.currentActivity, title, msg, positive, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						listener.onComplete(true);
					}
				});
				dialog.show();
			}
		});
    }
	public static Dialog createConfirmDialog(final Context ownerActivity,final String title,
											 final String message, final String okString, final String cancelString, final DialogInterface.OnClickListener okListener,
											 final DialogInterface.OnClickListener cancelListener, int iconResources) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ownerActivity);
		// Any value other than NO_ICON (-1) is passed to setIcon as a resource id.
		if (iconResources!= NO_ICON) {
			builder.setIcon(iconResources);
		}
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(okString, okListener);
		builder.setNegativeButton(cancelString, cancelListener);
		// Cancelable: back or an outside touch closes the dialog without calling either button
		// listener, so ShowMsgBox's listener gets no answer in that case.
		builder.setCancelable(true);
		return builder.create();
	}
	public static void ShareMore(String title, String message,String imgPath)
	{
		Intent i = new Intent(android.content.Intent.ACTION_SEND);
		final Uri uri;
		// A non-empty path is shared as an image through the FileProvider authority packageName +
		// ".fileprovider"; for example, package a.b gives a.b.fileprovider. An empty path shares
		// only the subject and text, as plain text.
		if (!"".equals(imgPath)) {
			uri = FileProvider.getUriForFile(UnityPlayer.currentActivity,UnityPlayer.currentActivity.getPackageName() + ".fileprovider", new File(imgPath));
			i.setType("image/*");
			i.putExtra(Intent.EXTRA_STREAM, uri);
		} else   {
			i.setType("text/plain");
		}
		i.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
		i.putExtra(android.content.Intent.EXTRA_TEXT, message);
		// The title serves both as the subject and as the chooser heading.
		UnityPlayer.currentActivity.startActivity(Intent.createChooser(i, title));
	}
	public static boolean isGooglePlayServicesAvailable() {
		// True only for ConnectionResult.SUCCESS; any other status, such as missing or out of
		// date, gives false.
		return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(UnityPlayer.currentActivity) == ConnectionResult.SUCCESS;
	}
	public static String getGuestDeviceId() {
		return IGGSDKFundamental.sharedInstance().getDeviceRegisterId().toGuestDeviceId();
	}
}
