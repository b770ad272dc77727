/*
 * Runs a single MQTT client for the app inside a started service. The static action methods wrap a
 * Bundle into an Intent. onStartCommand hands each Intent to one HandlerThread, so start,
 * subscribe, publish and stop run one at a time, in the order they were sent. START must come
 * before SUBSCRIBE or PUBLISH; until a connection exists, those two are ignored. Incoming messages
 * come back as package-limited broadcasts, named with the game id taken from the last START.
 */
package com.syvitia.tsnative.ext.message.monitor;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.syvitia.tsnative.common.utils.IGGLogUtils;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;

/**
 * Keeps the MQTT connection of IGGMqttMessageMonitor. Started with the broker host and port (the
 * standby host is tried when the main one fails), the client id and the credentials; then it
 * subscribes and publishes as asked. Each message received is sent within the app as the
 * broadcast "message.received.&lt;game id&gt;" with the extras "topic" and "payload". The work
 * runs on the service's own thread.
 */
public class IGGMessageMonitorService extends Service {
    private static final String TAG = "IGGMessageMonitorService";
    private static final String ACTION_START = "com.syvitia.tsnative.monitor.START";
    private static final String ACTION_STOP = "com.syvitia.tsnative.monitor.STOP";
    private static final String ACTION_SUBSCRIBE = "com.syvitia.tsnative.monitor.SUBSCRIBE";
    private static final String ACTION_PUBLISH = "com.syvitia.tsnative.monitor.PUBLISH";
    private static final int QOS = 1;

    /**
     * Created in onCreate. Every command and the final disconnect run on this thread, so client
     * needs no locking.
     */
    private HandlerThread thread;
    private Handler handler;
    private MqttClient client;
    /**
     * Read each time a message arrives, so a later START changes the broadcast name for the
     * current client.
     */
    private String gameId;

    public static void actionStart(Context context, Bundle data) {
        send(context, ACTION_START, data);
    }

    public static void actionStop(Context context) {
        send(context, ACTION_STOP, null);
    }

    public static void actionSubscribe(Context context, Bundle data) {
        send(context, ACTION_SUBSCRIBE, data);
    }

    public static void actionPublish(Context context, Bundle data) {
        send(context, ACTION_PUBLISH, data);
    }

    private static void send(Context context, String action, Bundle data) {
        Intent intent = new Intent(context, IGGMessageMonitorService.class).setAction(action);
        if (data != null) {
            intent.putExtras(data);
        }
        // Each call goes through onStartCommand. The service is created first if it is not
        // running.
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        thread = new HandlerThread(TAG);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        if (intent != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A missing extras Bundle is replaced by an empty one. getString then returns
                    // null instead of failing on a null Bundle.
                    handle(intent.getAction(), intent.getExtras() == null ? new Bundle() : intent.getExtras());
                }
            });
        }
        // The service is not restarted after the process is killed. A new START is needed to
        // connect again.
        return START_NOT_STICKY;
    }

    private void handle(String action, Bundle data) {
        try {
            if (ACTION_START.equals(action)) {
                connect(data);
            } else if (ACTION_STOP.equals(action)) {
                disconnect();
                stopSelf();
            } else if (ACTION_SUBSCRIBE.equals(action) && client != null) {
                client.subscribe(data.getString("topic"), QOS);
            } else if (ACTION_PUBLISH.equals(action) && client != null) {
                client.publish(data.getString("topic"), data.getString("message").getBytes(StandardCharsets.UTF_8), QOS, false);
            }
        } catch (MqttException e) {
            // An MQTT failure is only logged. The queue goes on with the next command.
            IGGLogUtils.printInfo(TAG, action + " failed: " + e);
        }
    }

    private void connect(Bundle data) throws MqttException {
        // A repeated START closes the old client first, so only one connection is ever open.
        disconnect();
        gameId = data.getString("game_id");
        MqttConnectOptions options = new MqttConnectOptions();
        // A clean session means the broker forgets earlier subscriptions on reconnect, so topics
        // must be subscribed again after every START.
        options.setCleanSession(true);
        options.setUserName(data.getString("username"));
        String password = data.getString("password");
        if (password != null) {
            options.setPassword(password.toCharArray());
        }
        // getInt gives 0 when the key is missing.
        int port = data.getInt("broker_port_num");
        try {
            client = open(data.getString("broker_host_name"), port, data.getString("client_id"), options);
        } catch (MqttException e) {
            IGGLogUtils.printInfo(TAG, "broker failed, trying the standby: " + e);
            // The standby host uses the same port, client id and options. If it also fails, the
            // exception reaches handle and client stays null.
            client = open(data.getString("standby_broker_host_name"), port, data.getString("client_id"), options);
        }
    }

    private MqttClient open(String host, int port, String clientId, MqttConnectOptions options) throws MqttException {
        MqttClient mqttClient = new MqttClient("tcp://" + host + ":" + port, clientId, new MemoryPersistence());
        mqttClient.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
                IGGLogUtils.printInfo(TAG, "connection lost: " + cause);
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                // setPackage limits delivery to receivers in this app. The payload is decoded as
                // UTF-8, the same charset used when publishing.
                Intent received = new Intent("message.received." + gameId)
                        .setPackage(getPackageName())
                        .putExtra("topic", topic)
                        .putExtra("payload", new String(message.getPayload(), StandardCharsets.UTF_8));
                sendBroadcast(received);
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        try {
            mqttClient.connect(options);
        } catch (MqttException e) {
            // A client that failed to connect is closed before the error is rethrown, so it is not
            // left open.
            mqttClient.close();
            throw e;
        }
        return mqttClient;
    }

    private void disconnect() {
        if (client != null) {
            try {
                if (client.isConnected()) {
                    client.disconnect();
                }
                client.close();
            } catch (MqttException e) {
                IGGLogUtils.printInfo(TAG, "disconnect failed: " + e);
            }
            // Cleared even when disconnect or close throws, so a later START begins from a clean
            // state.
            client = null;
        }
    }

    @Override
    public void onDestroy() {
        // Posted to the worker thread so it runs after the commands already queued. quitSafely
        // lets those queued messages finish before the looper stops.
        handler.post(new Runnable() {
            @Override
            public void run() {
                disconnect();
            }
        });
        thread.quitSafely();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
