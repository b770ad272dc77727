/*
 * Forwards all three calls to one IGGSSOTokenCompatProxy created along with this object. The
 * listener is passed through unchanged, so when it is called, and on which thread, is up to that
 * proxy.
 */
package com.syvitia.sdk.realname;

import com.syvitia.sdk.account.ssotoken.IGGSSOTokenCompatProxy;

/**
 * Takes the token and ids from the SDK's own account session.
 */
public class IGGRealNameVerificationDefaultCompatProxy implements IGGRealNameVerificationCompatProxy {
    private final IGGSSOTokenCompatProxy ssoToken = new IGGSSOTokenCompatProxy();

    @Override
    public void getSSOTokenForWeb(IGGSSOTokenCompatProxy.IGGGetWebSSOTokenListener listener) {
        ssoToken.getWebSSOToken(listener);
    }

    @Override
    public String getIGGId() {
        return ssoToken.getIGGId();
    }

    @Override
    public String getGameId() {
        return ssoToken.getGameId();
    }
}
