/*
 * FetchToken stores the listener in a static field and starts this activity from Unity's current
 * activity. onCreate at once launches the Google sign-in screen, and onActivityResult reports the
 * token and closes. Only one listener is held at a time, so a second FetchToken before the first
 * finishes replaces it.
 */
package com.zenbevio.androidplugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;
import com.syvitia.android.dawnofdynasty.R;
import com.unity3d.player.UnityPlayer;

/**
 * Signs in with a Google account and hands its ID token to the listener of FetchToken, then
 * finishes. A failed or cancelled sign-in gives (false, "").
 */
public class SwitchsToGmailLoginActivity extends Activity {
    private static final int RC_SIGN_IN = 9001;
    private static IGGSDKUtils.TokenListener tokenListener;

    public static void FetchToken(IGGSDKUtils.TokenListener listener) {
        tokenListener = listener;
        Activity activity = UnityPlayer.currentActivity;
        activity.startActivity(new Intent(activity, SwitchsToGmailLoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ID token is requested for the web client ID taken from the app's resources, and
        // requestEmail adds the email scope.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        startActivityForResult(GoogleSignIn.getClient(this, options).getSignInIntent(), RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are left alone and the activity stays open.
        if (requestCode != RC_SIGN_IN) {
            return;
        }
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        // Without a listener the outcome is dropped, but the activity still finishes.
        if (tokenListener != null) {
            if (task.isSuccessful()) {
                tokenListener.onComplete(true, task.getResult().getIdToken());
            } else {
                tokenListener.onComplete(false, "");
            }
        }
        // Closes this screen whether sign-in succeeded, failed or had no listener.
        finish();
    }
}
