/*
 * Bridges MQTT messaging between the caller and IGGMessageMonitorService, which is driven only
 * through its static action methods. start() registers a broadcast receiver for the game's message
 * action and then passes the connection settings to the service. Subscribe and publish requests
 * are forwarded the same way. Incoming messages come back as broadcasts and are handed to the
 * optional listener. stop() ends the service and removes the receiver; uninitialize() only removes
 * the receiver.
 */
package com.syvitia.tsnative.ext.message.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.syvitia.tsnative.IGGTSNative;
import com.syvitia.tsnative.common.utils.IGGLogUtils;

/**
 * Mqtt消息监视器
 */
public class IGGMqttMessageMonitor{
    private static final String TAG = "IGGMqttMessageMonitor";

    /**
     * Sent to the service as "client_id", while the "username" built in start() takes its id from
     * the delegate instead.
     */
    private String iggId;
    /**
     * 主节点
     */
    private String brokerHostName;

    /**
     * 备用节点
     */
    private String standbyBrokerHostName;

    /**
     * Broker端口
     */
    private int brokerPortNum;

    private Context context;

    /**
     * Only stores the settings; nothing is registered or started until start() is called.
     */
    public IGGMqttMessageMonitor(Context context,String iggId,String brokerHostName,String standbyBrokerHostName,int brokerPortNum) {
        this.context = context;
        this.iggId = iggId;
        this.brokerHostName = brokerHostName;
        this.standbyBrokerHostName = standbyBrokerHostName;
        this.brokerPortNum = brokerPortNum;
    }

    public void setMqttMessageListener(IGGMqttMessageListener listener) {
        this.listener = listener;
    }

    public void start() {
        IntentFilter filter = new IntentFilter();
        // The action string ends with the game id, so only broadcasts tagged with this game's id
        // reach the receiver.
        filter.addAction("message.received."+IGGTSNative.getIGGTSNativeDelegate().getGameId());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 on, the receiver is registered as not exported, so only this app's
            // broadcasts are delivered to it.
            context.registerReceiver(messageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(messageReceiver, filter);
        }
        // The receiver is registered before the service is started, so a message broadcast right
        // after the service comes up is not missed.
        Bundle data = new Bundle();
        data.putString("client_id",iggId);
        data.putString("broker_host_name",brokerHostName);
        data.putString("standby_broker_host_name",standbyBrokerHostName);
        data.putInt("broker_port_num",brokerPortNum);
        data.putString("game_id",IGGTSNative.getIGGTSNativeDelegate().getGameId());
        // The username joins the delegate's id and the game id with a colon, for example
        // "123:456".
        data.putString("username", IGGTSNative.getIGGTSNativeDelegate().getIGGId()+":"+IGGTSNative.getIGGTSNativeDelegate().getGameId());
        data.putString("password",IGGTSNative.getIGGTSNativeDelegate().getAccesskey());
        IGGMessageMonitorService.actionStart(context, data);
    }

    /**
     * The service is stopped first. If the receiver was never registered or was already removed,
     * unregisterReceiver throws; that exception is caught and only printed, so calling stop twice
     * is harmless.
     */
    public void stop() {
        IGGMessageMonitorService.actionStop(context);
        try {
            context.unregisterReceiver(messageReceiver);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only the receiver and leaves any running service alone. Messages that arrive
     * afterwards reach no listener.
     */
    public void uninitialize() {
        try{
            context.unregisterReceiver(messageReceiver);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void subscribeToTopic(String topic){
        Bundle data = new Bundle();
        data.putString("topic",topic);
        IGGMessageMonitorService.actionSubscribe(context,data);
    }

    /**
     * The payload is sent under the key "message", while incoming broadcasts carry it under
     * "payload".
     */
    public void publishToTopic(String topic,String payload){
        Bundle data = new Bundle();
        data.putString("topic",topic);
        data.putString("message",payload);
        IGGMessageMonitorService.actionPublish(context,data);
    }

    /**
     * Reads the "topic" and "payload" extras; either can be null if the sender omitted it. When no
     * listener is set, the message is logged and dropped.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "messageReceiver action:"+intent.getAction());
            String topic = intent.getStringExtra("topic");
            String payload = intent.getStringExtra("payload");
            IGGLogUtils.printInfo(TAG,"topic:"+topic);
            IGGLogUtils.printInfo(TAG,"payload:"+payload);
            if(listener!=null) {
                listener.onMessage(topic,payload);
            }
        }
    };

    public interface IGGMqttMessageListener{

        void onMessage(String topic, String payload);
    }

    /**
     * Read each time a broadcast arrives, so setting or replacing it after start() still takes
     * effect.
     */
    private IGGMqttMessageListener listener;
}
