/*
 * Contract a session proxy implements: the token comes back asynchronously through the listener,
 * while the two ids are returned at once.
 */
package com.syvitia.sdk.realname;

import com.syvitia.sdk.account.ssotoken.IGGSSOTokenCompatProxy;

/**
 * Supplies what real-name verification needs from the player's session: a web SSO token, the
 * IGG id and the game id. A game with its own account system sets its own proxy.
 */
public interface IGGRealNameVerificationCompatProxy {
    void getSSOTokenForWeb(IGGSSOTokenCompatProxy.IGGGetWebSSOTokenListener listener);

    String getIGGId();

    String getGameId();
}
