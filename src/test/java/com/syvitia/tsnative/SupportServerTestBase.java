package com.syvitia.tsnative;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syvitia.supportserver.SupportServer;
import com.syvitia.util.ServerHost;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Starts the support server stand-in on a free port, points the server setting at it and hands
 * IGGTSNative the game's values, as the host does.
 */
public abstract class SupportServerTestBase {
    public static final String GAME_ID = "1051019902";

    protected SupportServer server;
    protected String accessKey = "session-A";
    private final BlockingQueue<Object[]> results = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws Exception {
        server = new SupportServer(GAME_ID);
        System.setProperty(ServerHost.PROPERTY, server.start());
        IGGTSNative.initialize(RuntimeEnvironment.getApplication(), new IGGTSNative.Delegate() {
            @Override public String getGameId() { return GAME_ID; }
            @Override public String getAccesskey() { return accessKey; }
            @Override public String getDeviceRegisterId() { return "device-1"; }
            @Override public String getIGGId() { return "2003"; }
            @Override public String getServerId() { return "S1"; }
            @Override public String getCharName() { return "Hero"; }
            @Override public String getCharLevel() { return "30"; }
            @Override public String getGameCustomInfo() { return "{\"guild\":\"Lions\"}"; }
        });
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(ServerHost.PROPERTY);
    }

    /** Runs the main looper until the condition holds, while requests are answered. */
    protected void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met");
    }

    /** Records what a callback was called with. */
    protected void result(Object... values) {
        results.add(values);
    }

    /** Waits for the next callback's values. */
    protected Object[] next() throws InterruptedException {
        Object[] values = results.poll(10, TimeUnit.SECONDS);
        assertNotNull("no callback", values);
        return values;
    }
}
