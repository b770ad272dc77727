/*
 * Checks real-name verification against the server set up by SupportServerTestBase. With no compat
 * proxy set, both requestState and showPanel fail with code 290105. Once signedIn is set they use
 * its SSO token, IGG id and game id. requestState answers on the main thread, so state polls and
 * idles the main looper. showPanel opens a dialog whose WebView loads the server's user page with
 * those values in its query.
 */
package com.syvitia.sdk.realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.syvitia.sdk.R;
import com.syvitia.sdk.account.ssotoken.IGGSSOTokenCompatProxy;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.tsnative.SupportServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IGGRealNameVerificationTest extends SupportServerTestBase {
    /**
     * Panel listener events in the order they arrive: error codes, then "closed".
     */
    private final List<Object> heard = new ArrayList<>();

    /** The game's own session, as a game hands it in. */
    private final IGGRealNameVerificationCompatProxy signedIn = new IGGRealNameVerificationCompatProxy() {
        @Override public void getSSOTokenForWeb(IGGSSOTokenCompatProxy.IGGGetWebSSOTokenListener listener) {
            // Completes at once with no error and a fixed token, which later appears in the panel
            // URL as sso_token.
            listener.onComplete(IGGException.noneException(), "tok-1");
        }
        @Override public String getIGGId() { return "2003"; }
        @Override public String getGameId() { return GAME_ID; }
    };

    /** The listener is called on the main thread, so the main looper runs until it is. */
    private Object[] state(IGGRealNameVerification verification) throws InterruptedException {
        List<Object[]> states = new ArrayList<>();
        verification.requestState((error, verified) -> states.add(new Object[]{error, verified}));
        // At most 500 rounds of 20 ms, about ten seconds; if no answer comes, states.get(0) throws
        // and fails the test.
        for (int i = 0; i < 500 && states.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return states.get(0);
    }

    @Test
    public void requestState() throws Exception {
        IGGRealNameVerification verification = new IGGRealNameVerification();
        Object[] noSession = state(verification);
        assertEquals("290105", ((IGGException) noSession[0]).getCode());
        assertNull(noSession[1]);

        verification.setRealNameVerificationCompatProxy(signedIn);
        // A signed-in player the server has not marked reads FALSE; setRealNameVerified then flips
        // the server's record for id 2003 so the next request reads TRUE with no error.
        assertEquals(Boolean.FALSE, state(verification)[1]);
        server.setRealNameVerified("2003", true);
        Object[] verified = state(verification);
        assertTrue(((IGGException) verified[0]).isNone());
        assertEquals(Boolean.TRUE, verified[1]);
    }

    @Test
    public void showAndClosePanel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IGGVerificationPanelListener listener = new IGGVerificationPanelListener() {
            @Override public void onClose() { heard.add("closed"); }
            @Override public void onError(IGGException error) { heard.add(error.getCode()); }
        };
        IGGRealNameVerification verification = new IGGRealNameVerification();
        verification.showPanel(activity, listener);
        // Without a proxy the listener gets only the error code, no "closed".
        assertEquals(List.of("290105"), heard);

        verification.setRealNameVerificationCompatProxy(signedIn);
        verification.showPanel(activity, listener);
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        // The loading view is already gone when showPanel returns.
        assertEquals(View.GONE, panel.findViewById(R.id.rl_loading).getVisibility());
        WebView page = panel.findViewById(R.id.wv_auth_content);
        // The URL is the syvitia.server property, the /cn/user path, then token, IGG id and game
        // id as sso_token, m_id and g_id.
        assertEquals(System.getProperty("syvitia.server") + "/cn/user?sso_token=tok-1&m_id=2003&g_id=" + GAME_ID,
                shadowOf(page).getLastLoadedUrl());

        verification.closePanel();
        // Closing goes through the main looper, so idle must run before the dialog state and the
        // listener are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(panel.isShowing());
        assertEquals("closed", heard.get(heard.size() - 1));
    }
}
