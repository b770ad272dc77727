/*
 * Runs an in-memory Moquette broker on a free local port and drives IGGMqttMessageMonitor against
 * it through IGGMessageMonitorService. The monitor works by starting that service with intents, so
 * after each monitor call deliverServiceIntents hands every pending intent to the service. The
 * test connects the monitor and subscribes it to the player's topic. A Paho client then publishes
 * as staff, and the test checks the listener and the notification receiver. Next the monitor
 * publishes back and the test checks that staff gets it; last, the monitor is stopped and must
 * disconnect.
 */
package com.syvitia.tsnative.ext.message.monitor;

import static com.syvitia.tsnative.SupportServerTestBase.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.syvitia.tsnative.IGGTSNative;
import com.syvitia.tsnative.R;
import com.syvitia.tsnative.SupportServerTestBase;

import io.moquette.BrokerConstants;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class IGGMqttMessageMonitorTest {
    private static final String GAME_ID = SupportServerTestBase.GAME_ID;
    /**
     * The player's topic, support/<game id>/2003; replies travel on its /replies subtopic.
     */
    private static final String TOPIC = "support/" + GAME_ID + "/2003";

    private final Application app = RuntimeEnvironment.getApplication();
    private Server broker;
    private int port;
    /**
     * Built on the first pending intent and reused afterwards, so one service instance receives
     * every start.
     */
    private ServiceController<IGGMessageMonitorService> service;
    /**
     * Grows with every start command, as the system's start ids would.
     */
    private int startId;

    @Before
    public void startBroker() throws Exception {
        // Port 0 makes the system pick a free port; the socket is closed so the broker can bind
        // it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Properties properties = new Properties();
        properties.setProperty(BrokerConstants.HOST_PROPERTY_NAME, "127.0.0.1");
        properties.setProperty(BrokerConstants.PORT_PROPERTY_NAME, String.valueOf(port));
        // Anonymous clients are allowed since neither client sends credentials; without
        // persistence nothing carries over between tests, and with the websocket port disabled
        // only TCP is opened.
        properties.setProperty(BrokerConstants.ALLOW_ANONYMOUS_PROPERTY_NAME, "true");
        properties.setProperty(BrokerConstants.PERSISTENCE_ENABLED_PROPERTY_NAME, "false");
        properties.setProperty(BrokerConstants.WEB_SOCKET_PORT_PROPERTY_NAME, BrokerConstants.DISABLED_PORT_BIND);
        broker = new Server();
        broker.startServer(new MemoryConfig(properties));
        // IGGTSNative only needs the game values here; no support server runs in this test.
        IGGTSNative.initialize(app, SupportServerTestBase.gameDelegate(() -> "session-A"));
    }

    @After
    public void stopBroker() {
        broker.stopServer();
    }

    /** Android starts the service with each intent the monitor sends it. */
    private void deliverServiceIntents() {
        Intent intent;
        // getNextStartedService removes each intent it returns, so each one is delivered exactly
        // once.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // withIntent sets the intent that the next startCommand passes to the existing
            // service.
            service = service == null ? Robolectric.buildService(IGGMessageMonitorService.class, intent).create()
                    : service.withIntent(intent);
            service.startCommand(0, ++startId);
        }
    }


    @Test
    public void receivesAndPublishesThroughTheStandbyBroker() throws Exception {
        List<String> received = new CopyOnWriteArrayList<>();
        // The first host ends in .invalid, which never resolves, so the connection can only come
        // through the second host and port, the local broker.
        IGGMqttMessageMonitor monitor = new IGGMqttMessageMonitor(app, "2003", "no-such-host.invalid", "127.0.0.1", port);
        monitor.setMqttMessageListener((topic, payload) -> received.add(topic + "=" + payload));
        // The game shows a notification for each message, with its own title and icon.
        app.registerReceiver(new IGGMqttMessageNotification() {
            @Override protected String notificationTitle(Context context) { return "Dawn of Dynasty"; }
            @Override protected int notificationIcon(Context context) { return com.syvitia.android.dawnofdynasty.R.mipmap.push_icon; }
        }, new IntentFilter("message.received." + GAME_ID), Context.RECEIVER_NOT_EXPORTED);

        monitor.start();
        deliverServiceIntents();
        // The broker lists the monitor under client id 2003, the id given to its constructor.
        waitUntil(() -> broker.listConnectedClients().stream().anyMatch(c -> c.getClientID().equals("2003")));
        monitor.subscribeToTopic(TOPIC);
        deliverServiceIntents();

        MqttClient staff = new MqttClient("tcp://127.0.0.1:" + port, "support-staff", new MemoryPersistence());
        staff.connect();
        List<String> heard = new CopyOnWriteArrayList<>();
        staff.subscribe(TOPIC + "/replies", (topic, message) -> heard.add(new String(message.getPayload(), StandardCharsets.UTF_8)));
        // Gives both subscriptions time to reach the broker, since the QoS 1, non-retained message
        // below is lost to anyone not yet subscribed.
        Thread.sleep(200);
        staff.publish(TOPIC, "You have a reply".getBytes(StandardCharsets.UTF_8), 1, false);
        waitUntil(() -> !received.isEmpty());
        assertEquals(List.of(TOPIC + "=You have a reply"), received);
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Dawn of Dynasty", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The notification text is the message_tip string, not the payload.
        assertEquals(app.getString(R.string.message_tip), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        monitor.publishToTopic(TOPIC + "/replies", "Thanks");
        deliverServiceIntents();
        waitUntil(() -> !heard.isEmpty());
        assertEquals(List.of("Thanks"), heard);

        monitor.stop();
        deliverServiceIntents();
        // The broker's client list confirms the disconnect that stop asked for.
        waitUntil(() -> broker.listConnectedClients().stream().noneMatch(c -> c.getClientID().equals("2003")));
        staff.disconnect();
        staff.close();
    }
}
