// Stand-in for the game SDK's account sign-in and binding guideline (a sign-in service that is not
// rebuilt here). Its passport scenes take the activity results UnityPlayerActivity forwards and,
// with no sign-in service behind them, do nothing with them.
package com.syvitia.sdk.accountmanagementguideline;

import android.app.Activity;
import android.content.Intent;

public class IGGAccountManagementGuideline {
    private static final IGGAccountManagementGuideline instance = new IGGAccountManagementGuideline();

    public static IGGAccountManagementGuideline sharedInstance() {
        return instance;
    }

    public LoginScene getAccountLoginScene(Activity activity) {
        return new LoginScene();
    }

    public BindScene getAccountBindScene(Activity activity) {
        return new BindScene();
    }

    public static class PassportScene {
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }
    }

    public static class LoginScene {
        public PassportScene getIGGPassportLoginScene() {
            return new PassportScene();
        }
    }

    public static class BindScene {
        public PassportScene getIGGPassportBindingScene() {
            return new PassportScene();
        }
    }
}
