/*
 * Decides what is lacking by asking the activity about each permission at the moment it matters,
 * never from a stored state or the grant array. requestPermissions shows the explanation dialog,
 * and its positive button asks through the fragment. The host must forward the fragment's result
 * to onRequestPermissionsResult, which checks the request code and checks every permission again.
 * The config and callback are fixed in the constructor and used by both dialogs.
 */
package com.syvitia.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions on behalf of a fragment. A dialog first explains the request; the
 * fragment's onRequestPermissionsResult is handed back to onRequestPermissionsResult. When all are
 * granted the callback hears onAllGrand; when one was refused for good, a second dialog points to
 * the app's settings (onPermissionsSettingsTipDialog); otherwise onDeny. Below Android 6 nothing
 * is asked: every permission is granted at install.
 */
public class PermissionHelper {
    /**
     * Result calls carrying any other code belong to other requests and are ignored.
     */
    private static final int REQUEST_CODE = 0x5a;

    private final Activity activity;
    private final String[] permissions;
    private final Fragment fragment;
    private final DialogConfig config;
    private final OnCallback callback;

    public PermissionHelper(Activity activity, String[] permissions, Fragment fragment, DialogConfig config, OnCallback callback) {
        this.activity = activity;
        this.permissions = permissions;
        this.fragment = fragment;
        this.config = config;
        this.callback = callback;
    }

    /**
     * Below Android 6 the lacking list is always empty, so this is always false there.
     */
    public boolean lacksPermissions() {
        return !lacking().isEmpty();
    }

    public void requestPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onAndroidSDKUnderM();
            return;
        }
        // The dialog cannot be cancelled, so one of its two buttons always runs.
        new AlertDialog.Builder(activity)
                .setTitle(config.requestDialogTitle)
                .setMessage(config.requestDialogMessage)
                .setCancelable(false)
                .setPositiveButton(config.requestDialogPositiveBtnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The lacking set is worked out again at click time, so permissions
                        // granted meanwhile are not asked again.
                        fragment.requestPermissions(lacking().toArray(new String[0]), REQUEST_CODE);
                    }
                })
                .setNegativeButton(config.requestDialogNegativeBtnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onDeny(lacking());
                    }
                })
                .show();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // The grant array is not read; each permission is checked again, so a grant made elsewhere
        // also counts.
        List<String> denied = lacking();
        if (denied.isEmpty()) {
            callback.onAllGrand();
            return;
        }
        // One permission with no rationale to show is enough: the settings dialog opens and the
        // callback gets the whole denied list. Only when every denied permission can still be
        // asked does onDeny run.
        for (String permission : denied) {
            // No rationale to show means the player chose "don't ask again".
            if (!fragment.shouldShowRequestPermissionRationale(permission)) {
                showSettingDialog();
                callback.onPermissionsSettingsTipDialog(denied);
                return;
            }
        }
        callback.onDeny(denied);
    }

    private void showSettingDialog() {
        new AlertDialog.Builder(activity)
                .setTitle(config.settingDialogTitle)
                .setMessage(config.settingDialogMessage)
                .setPositiveButton(config.settingPositiveBtnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system details page for this app's own package, where the
                        // permissions can be granted by hand.
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)));
                    }
                })
                .show();
    }

    /**
     * Keeps the order of the permissions array; a permission listed twice appears twice.
     */
    private List<String> lacking() {
        List<String> lacking = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    lacking.add(permission);
                }
            }
        }
        return lacking;
    }

    /**
     * The texts of the request dialog and of the dialog that points to the settings.
     */
    public static class DialogConfig {
        /**
         * Fields left unset stay null and are handed to the dialog builders as they are.
         */
        private String requestDialogTitle;
        private String requestDialogMessage;
        private String requestDialogPositiveBtnText;
        private String requestDialogNegativeBtnText;
        private String settingDialogTitle;
        private String settingDialogMessage;
        private String settingPositiveBtnText;

        public void setRequestDialogTitle(String title) {
            this.requestDialogTitle = title;
        }

        public void setRequestDialogMessage(String message) {
            this.requestDialogMessage = message;
        }

        public void setRequestDialogPositiveBtnText(String text) {
            this.requestDialogPositiveBtnText = text;
        }

        public void setRequestDialogNegativeBtnText(String text) {
            this.requestDialogNegativeBtnText = text;
        }

        public void setSettingDialogTitle(String title) {
            this.settingDialogTitle = title;
        }

        public void setSettingDialogMessage(String message) {
            this.settingDialogMessage = message;
        }

        public void setSettingPositiveBtnText(String text) {
            this.settingPositiveBtnText = text;
        }
    }

    public interface OnCallback {
        void onAllGrand();

        void onDeny(List<String> permissions);

        void onPermissionsSettingsTipDialog(List<String> permissions);

        void onAndroidSDKUnderM();
    }
}
