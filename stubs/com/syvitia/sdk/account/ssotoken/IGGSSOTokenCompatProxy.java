// Stand-in for the game SDK's account session and its web SSO tokens (a sign-in service that is
// not rebuilt here). No player is signed in: there is no token and no ids, and asking for a
// token always reports an error.
package com.syvitia.sdk.account.ssotoken;

import com.syvitia.sdk.error.IGGException;

public class IGGSSOTokenCompatProxy {
    public interface IGGGetWebSSOTokenListener {
        void onComplete(IGGException error, String ssoToken);
    }

    public void getWebSSOToken(IGGGetWebSSOTokenListener listener) {
        listener.onComplete(IGGException.exception("120001"), "");
    }

    public String getIGGId() {
        return null;
    }

    public String getGameId() {
        return null;
    }
}
