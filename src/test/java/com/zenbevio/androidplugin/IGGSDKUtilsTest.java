/*
 * Tests the static IGGSDKUtils calls while a UnityPlayerActivity is running: a reused toast,
 * message boxes that report their button to a listener even when called off the main thread,
 * browser and share intents, a stable guest device id, the Play services check, and a failed
 * Google token fetch. None of these calls takes an activity, yet the tests read the intents they
 * start from the launched activity's shadow. They therefore depend on the launch done before each
 * test.
 */
package com.zenbevio.androidplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IGGSDKUtilsTest {
    /**
     * Rebuilt before every test; the started-intent checks read from this activity's shadow, in
     * the order the intents were started.
     */
    private UnityPlayerActivity game;
    /**
     * Collects the boolean each message box gives its listener, in click order, across all three
     * boxes in the test.
     */
    private final List<Boolean> answers = new ArrayList<>();

    @Before
    public void launch() {
        // setup() drives create, start and resume, so the activity is in the resumed state before
        // any utility runs.
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    @Test
    public void showToastReusesOneToast() {
        IGGSDKUtils.ShowToast("Saved");
        // Runs any work that ShowToast posted to the main looper before the latest toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        Toast first = ShadowToast.getLatestToast();
        IGGSDKUtils.ShowToast("Saved again");
        shadowOf(Looper.getMainLooper()).idle();
        // The second call must update the same Toast object rather than make a new one; only its
        // text changes, to "Saved again".
        assertSame(first, ShadowToast.getLatestToast());
        assertEquals("Saved again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void messageBoxesAnswerTheListener() throws InterruptedException {
        // The four-string form takes message, title, positive label and negative label. This call
        // runs on the main thread, so the dialog can be read at once without idling the looper.
        IGGSDKUtils.ShowMsgBox("Leave the battle?", "Quit", "Yes", "No", answers::add);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertEquals("Leave the battle?", shadowOf(confirm).getMessage().toString());
        // Pressing "No" gives false to the listener, which becomes the first entry of answers.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(confirm.isShowing());

        // The engine calls from its own thread; the boxes still show.
        Thread engine = new Thread(() -> IGGSDKUtils.ShowMsgBox("Leave the battle?", "Quit", "Yes", "No", answers::add));
        // join() only waits for ShowMsgBox to return. The dialog appears after the looper idles,
        // which shows that the call from another thread hands its work to the main thread.
        engine.start();
        engine.join();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(again.isShowing());
        // Pressing "Yes" on the box made from the other thread gives true, the second answer.
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The three-string form has message, title and a single button label; the test checks the
        // title "Update", and its one button answers true.
        engine = new Thread(() -> IGGSDKUtils.ShowMsgBox("Patch downloaded", "Update", "OK", answers::add));
        engine.start();
        engine.join();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog message = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Update", shadowOf(message).getTitle().toString());
        message.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The answers are false from "No", true from "Yes" and true from "OK", in the order the
        // buttons were clicked.
        assertEquals(List.of(false, true, true), answers);
    }

    @Test
    public void openBrowserAndShare() throws Exception {
        // Expects a plain ACTION_VIEW intent carrying the URL as its data.
        IGGSDKUtils.OpenBrowser("https://example.com/news");
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/news"), view.getData());

        // An empty path means a text-only share. The started intent wraps the real share intent in
        // EXTRA_INTENT, as a chooser does, so the checks unwrap it first.
        IGGSDKUtils.ShareMore("Join me", "Play with me", "");
        Intent text = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", text.getType());
        assertEquals("Play with me", text.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(text.hasExtra(Intent.EXTRA_STREAM));

        // A one-byte file in the app's files directory, so the shared path names a file that
        // exists.
        File shot = new File(game.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            out.write(1);
        }
        IGGSDKUtils.ShareMore("Join me", "Play with me", shot.getPath());
        Intent image = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", image.getType());
        Uri stream = image.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is shared as a content URI built from the provider authority and a path under
        // it, not as a raw file path, so the receiving app can read it.
        assertEquals("content://com.syvitia.android.dawnofdynasty.fileprovider/files/shot.png", stream.toString());
    }

    @Test
    public void deviceAndPlayServices() {
        // The guest id must be non-empty and the same on a second call within the process.
        String guest = IGGSDKUtils.getGuestDeviceId();
        assertFalse(guest.isEmpty());
        assertEquals(guest, IGGSDKUtils.getGuestDeviceId());
        // No Google Play services are installed on this device.
        assertFalse(IGGSDKUtils.isGooglePlayServicesAvailable());
    }

    @Test
    public void googleTokenWithoutAnAccountFails() {
        List<String> results = new ArrayList<>();
        // The callback gets a status and a token. A failure is recorded as "false:", meaning
        // status false and an empty token.
        IGGSDKUtils.FetchGoogleToken((status, token) -> results.add(status + ":" + token));
        // FetchGoogleToken works by starting SwitchsToGmailLoginActivity, which does the sign-in
        // itself.
        Intent login = shadowOf(game).getNextStartedActivity();
        assertEquals(SwitchsToGmailLoginActivity.class.getName(), login.getComponent().getClassName());

        // The login activity is built from the intent actually started, so it sees any extras the
        // fetch put there.
        SwitchsToGmailLoginActivity activity = Robolectric.buildActivity(SwitchsToGmailLoginActivity.class, login).setup().get();
        // During setup the login activity starts the sign-in screen for a result. Cancelling it
        // must fail the fetch once and finish the activity.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertNotNull(signIn.getAction());
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_CANCELED, null);

        assertEquals(List.of("false:"), results);
        assertTrue(activity.isFinishing());
    }
}
