/*
 * Base for tests that talk to SupportServer. Before each test it starts a server for GAME_ID,
 * stores what start returns under ServerHost.PROPERTY and initialises IGGTSNative with
 * gameDelegate. After each test it destroys the opened activities, stops the server and clears the
 * property. Subclasses drive screens through open, screen, view, click and layout, and use
 * waitUntil for background work. Asynchronous callbacks give their values to result, which queues
 * them, and next takes them off in arrival order, so each call that fires one callback is paired
 * with one next.
 */
package com.syvitia.tsnative;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.supportserver.SupportServer;
import com.syvitia.tsnative.model.IGGRequestServiceManager;
import com.syvitia.tsnative.model.ticket.bean.CommitTicketParam;
import com.syvitia.tsnative.model.ticket.bean.CommitTicketRepose;
import com.syvitia.tsnative.model.ticket.response.CommitTicketCallback;
import com.syvitia.tsnative.module.IGGContainerActivity;
import com.syvitia.util.ServerHost;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * Starts the support server stand-in on a free port, points the server setting at it and hands
 * IGGTSNative the game's values, as the host does.
 */
public abstract class SupportServerTestBase {
    /**
     * Shared by the delegate, the server and the MQTT topic in the monitor test.
     */
    public static final String GAME_ID = "1051019902";

    protected SupportServer server;
    protected IGGContainerActivity activity;
    /**
     * Every controller open builds, kept so stopServer can take each one down.
     */
    protected final List<ActivityController<IGGContainerActivity>> opened = new ArrayList<>();
    /**
     * Read through a supplier on every getAccesskey call, so a test can change it midway and later
     * requests carry the new key.
     */
    protected String accessKey = "session-A";
    /**
     * Unbounded queue filled by result from whatever thread a callback runs on and drained by
     * next.
     */
    private final BlockingQueue<Object[]> results = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws Exception {
        server = new SupportServer(GAME_ID);
        // start gives the address the server listens on, and the property points the code under
        // test at it.
        System.setProperty(ServerHost.PROPERTY, server.start());
        // The supplier reads the accessKey field on each call rather than once here.
        IGGTSNative.initialize(RuntimeEnvironment.getApplication(), gameDelegate(() -> accessKey));
    }

    /** The game's values, as the game hands them to IGGTSNative. */
    public static IGGTSNative.Delegate gameDelegate(Supplier<String> accessKey) {
        return new IGGTSNative.Delegate() {
            @Override public String getGameId() { return GAME_ID; }
            @Override public String getAccesskey() { return accessKey.get(); }
            @Override public String getDeviceRegisterId() { return "device-1"; }
            @Override public String getIGGId() { return "2003"; }
            @Override public String getServerId() { return "S1"; }
            @Override public String getCharName() { return "Hero"; }
            @Override public String getCharLevel() { return "30"; }
            @Override public String getGameCustomInfo() { return "{\"guild\":\"Lions\"}"; }
        };
    }

    @After
    public void stopServer() {
        // Closing the screens ends their message subscriptions, which outlive a test otherwise.
        for (ActivityController<IGGContainerActivity> controller : opened) {
            // pause, stop, destroy walks back down from the resumed state setup left the activity
            // in.
            controller.pause().stop().destroy();
        }
        server.stop();
        System.clearProperty(ServerHost.PROPERTY);
    }

    /** Opens the support screens as the game does, with the extras given as key, value pairs. */
    protected IGGContainerActivity open(Object... extras) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IGGContainerActivity.class);
        // Extras alternate key and value. Integer values become int extras and every other value
        // is cast to String, so open("type", 2, "id", "7") puts int 2 and string "7"; an odd count
        // or a non-String value throws.
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) {
                intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
            } else {
                intent.putExtra((String) extras[i], (String) extras[i + 1]);
            }
        }
        // setup runs create, start, resume and makes the activity visible before the test looks at
        // it.
        ActivityController<IGGContainerActivity> controller = Robolectric.buildActivity(IGGContainerActivity.class, intent).setup();
        opened.add(controller);
        activity = controller.get();
        return activity;
    }

    /** The screen shown in the support activity. */
    protected Fragment screen() {
        // The fragment in fl_content; view looks ids up in its view.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    protected <T extends View> T view(int id) {
        return screen().getView().findViewById(id);
    }

    /** The index-th view of the type inside the group, depth first. */
    public static <T> T find(ViewGroup group, Class<T> type, int index) {
        // seen counts matches at this level. A nested group is searched for index - seen, so
        // matches already passed here lower the index needed below: looking for index 1 after one
        // direct match, a child group is asked for its index 0. A ViewGroup that matches the type
        // is both counted and searched.
        int seen = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child) && seen++ == index) {
                return type.cast(child);
            }
            if (child instanceof ViewGroup) {
                T inner = find((ViewGroup) child, type, index - seen);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    protected void click(int id) {
        view(id).performClick();
        // idle runs what the click posted to the main looper before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the window out, as a frame would, so pagers and spinners settle. */
    protected void layout() {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        // An exact 720 by 1280 pass, so sizes do not depend on the test environment; idle then
        // runs what layout posted.
        root.layout(0, 0, 720, 1280);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while requests are answered. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about ten seconds, before the AssertionError. The condition
        // is checked after each idle, so callbacks that background threads posted have run first.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                // Screens change their data off the main thread and post the screen update right
                // after; let that update run too.
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met");
    }

    /** Creates a ticket in the login category as the player, with a role in its form; gives its id. */
    protected int newTicket() throws InterruptedException {
        Map<String, String> form = new HashMap<>();
        form.put("role", "Mage");
        return newTicket(form);
    }

    /** Creates a ticket in the login category as the player, with the given form; gives its id. */
    protected int newTicket(Map<String, String> form) throws InterruptedException {
        CommitTicketParam param = new CommitTicketParam();
        // Category 11, server S1 and id 2003 match the delegate's values; the email is left empty.
        param.setCategoryId(11);
        param.setServerId("S1");
        param.setEmail("");
        param.setIggId("2003");
        param.setDeviceInfo("{}");
        param.setGameInfo("{}");
        IGGRequestServiceManager.sharedInstance().getTicketRequestService().commitTicketWithCustomBody(param, form, new HashMap<>(), 2048, new CommitTicketCallback() {
            // On success the first returned id goes to result; on failure the exception does, so
            // the String cast on the return line throws and fails the test.
            @Override public void onResponse(IGGException error, ArrayList<CommitTicketRepose> ids) { result(ids.get(0).getId()); }
            @Override public void onFailure(IGGException error, Exception e) { result(e); }
        });
        // The id arrives as a string and is parsed to int; next waits up to ten seconds for it.
        return Integer.parseInt((String) next()[0]);
    }

    /** Writes a small blue picture to the app's cache and gives its path. */
    protected static String picture() throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // The same file name every call, so each call overwrites the last picture.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Records what a callback was called with. */
    protected void result(Object... values) {
        results.add(values);
    }

    /** Waits for the next callback's values. */
    protected Object[] next() throws InterruptedException {
        // Waits up to ten seconds; null means no callback came, and the assertion fails with "no
        // callback".
        Object[] values = results.poll(10, TimeUnit.SECONDS);
        assertNotNull("no callback", values);
        return values;
    }
}
