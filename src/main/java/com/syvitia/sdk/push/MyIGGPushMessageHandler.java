/*
 * Handles push intents by rebuilding a MyIGGPushMessage from their extras and routing it. A
 * subclass can override generateNotification to show its own notification; if it returns true, the
 * message only goes to the message center. Otherwise notify broadcasts the message and may post
 * the default notification with the subclass's icon and title.
 */
package com.syvitia.sdk.push;

import android.content.Context;
import android.content.Intent;

import com.syvitia.util.LogUtils;

public abstract class MyIGGPushMessageHandler extends IGGPushMessageHandler{
    private static final String TAG = "IGGPushMessageHandler";
    private Context context;

    public MyIGGPushMessageHandler(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void handle(Intent intent) {
        LogUtils.e(TAG,"IGGPushMessageHandler:onMessage");
        MyIGGPushMessage message = MyIGGPushMessage.create(intent.getExtras());
        // An intent without extras is dropped here.
        if (message == null) return;

        if (generateNotification(context, message.getMsg(), message.getMessageId(), IGGMessageMarker.getAPPState(context), message.getLaunchActivity(context))) {
            message.sendToMessageCenter(context);
            return;
        }

        // The custom-handle flag from the shared center's config can suppress the default
        // notification inside notify.
        message.notify(context, IGGNotificationMessageCenter.sharedInstance().getConfig().isCustomHandle(context),notificationIcon(),notificationTitle());
    }

    /**
     * 返回 true 表示已自行处理通知，此时消息只发送到消息中心。 <br/>
     * @param context
     * @param msg_content
     * @param msg_qid
     * @param msg_status IGGMessageMarker.getAPPState 返回的应用状态
     * @param launchActivity
     */
    @Override
    protected boolean generateNotification(Context context, String msg_content, String msg_qid, String msg_status, Class<?> launchActivity) {
        return false;
    }

    @Override
    protected abstract int notificationIcon();
    @Override
    protected abstract String notificationTitle();
}
