/*
 * Holds one push message (text, extension info, receipt id, display value) and either broadcasts
 * it inside the app, posts it as a system notification, or both. notify() always broadcasts to the
 * message center first. It then posts a notification only when crmInfo is empty, msg is non-empty
 * and the caller does not handle notifications itself. sendLocalNotification skips both the
 * broadcast and that filter. showNotification builds a tap intent to the app's launcher activity
 * and picks one of three builders by API level. Instances come from the constructor, or from a
 * Bundle or JSON object whose keys mirror getBundle.
 */
package com.syvitia.sdk.push;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.syvitia.android.dawnofdynasty.R;
import com.syvitia.util.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Random;

import org.json.JSONObject;

public class MyIGGPushMessage{

    private static final String TAG = "MyIGGPushMessage";
    private String msg;//消息内容
    private String crmInfo;//消息扩展内容
    private String messageId;//消息回执编号
    private String display;

    public MyIGGPushMessage(String msg, String crmInfo, String messageId, String display) {
        this.msg = msg;
        this.crmInfo = crmInfo;
        this.messageId = messageId;
        this.display = display;
    }

    /**
     * The broadcast comes first, so the message center receives the message even when the
     * notification is suppressed.
     */
    public void notify(Context context,boolean isCustomNotificationHandle,int iconResource,String title){
        sendToMessageCenter(context);
        showNotificationIfNeed(context,isCustomNotificationHandle,iconResource,title);
    }

    public void sendLocalNotification(Context context,int iconResource,String title){
        showNotification(context,iconResource,title);
    }

    public void sendToMessageCenter(Context context){
        Intent intent = new Intent();
        // Only receivers in this app's own package whose filter matches this action get the
        // broadcast.
        intent.setAction("action.IGGNotification_message_rceiver");
        intent.setPackage(context.getPackageName());
        intent.putExtras(getBundle(context));
        context.sendBroadcast(intent);
    }

    private void showNotificationIfNeed(Context context, boolean isCustomNotificationHandle,int iconResource,String title) {
        if (isShowNotification(isCustomNotificationHandle))
        showNotification(context,iconResource,title);
    }

    /**
     * TextUtils.isEmpty treats null as empty. For example, msg "Hi" with null crmInfo and no
     * custom handling returns true, while any non-empty crmInfo returns false.
     */
    private boolean isShowNotification(boolean isCustomNotificationHandle){
        if (!TextUtils.isEmpty(crmInfo) || TextUtils.isEmpty(msg) || isCustomNotificationHandle){
            LogUtils.w(TAG, "!TextUtils.isEmpty(crmInfo) || TextUtils.isEmpty(msg) || isCustom");
            return false;
        }
        return true;
    }

    /**
     * A new Random is made on each call and returns a value in 0..49999. Two posts that draw the
     * same value share a notification id, so the later one replaces the earlier.
     */
    private int randomIntValue(){
        int randomRespNumber = new Random().nextInt(50000);
        LogUtils.i(TAG,"randomIntValue:"+ randomRespNumber);
        return randomRespNumber;
    }

    private void showNotification(Context context,int iconResource,String title) {
        Class launchActivity = getLaunchActivity(context);
        // If no launcher activity class resolves, nothing is posted.
        if (launchActivity == null){
            return;
        }
        Intent intent = new Intent(context, launchActivity);
        Bundle bundle = new Bundle();
        bundle.putString("messageId", messageId);
        bundle.putString("messageState", IGGMessageMarker.getAPPState(context));
        intent.putExtras(bundle);
        // SINGLE_TOP with CLEAR_TOP reuses an existing launcher activity and clears the activities
        // above it, so a tap delivers these extras to it instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Each message gets its own request code. If two messages shared a code,
        // FLAG_UPDATE_CURRENT would overwrite the extras held by an earlier pending notification.
        int requestCode = randomIntValue();
        PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        IGGMessageMarker.onMessage(intent);
        // SDK_INT > N_MR1 means API 26 and up, where a channel is required. That path posts on its
        // own and returns, so the flag and defaults below apply only to the older builders.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1){
            notifyCompactForApi25(context,iconResource,title,contentIntent);
            return;
        }
        Notification notification = null;
        // API 20 to 25 use Notification.Builder, and API 19 and below use the reflective path.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            notification = getNotificationCompactForApi19(context,iconResource,title,contentIntent);
        } else {
            notification = getNotification(context,iconResource,title,contentIntent);
        }

        // Auto-cancel removes the notification when it is tapped. Assigning defaults replaces any
        // defaults the builder set with lights only.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_LIGHTS;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // This id is drawn again here, independently of the request code above.
        notificationManager.notify(randomIntValue(), notification);
    }

    /**
     * setLatestEventInfo is resolved by reflection at run time. If the lookup or the call fails,
     * the failure is logged and the notification is returned with only its icon set: no title,
     * text or tap action.
     */
    private Notification getNotification(Context context,int iconResource,String title,PendingIntent contentIntent){
        Notification notification = new Notification();
        notification.icon = iconResource;
        try {
            Method method = notification.getClass().getMethod("setLatestEventInfo", Context.class, CharSequence.class, CharSequence.class, PendingIntent.class);
            method.invoke(notification,context,title,msg,contentIntent);
        }catch (NoSuchMethodException e){
            LogUtils.w(TAG,"Method not found",e);
        }catch (IllegalAccessException e){
            LogUtils.w(TAG, "Method not found",e);
        }catch (IllegalArgumentException e){
            LogUtils.w(TAG,"Method not found",e);
        }catch (InvocationTargetException e){
            LogUtils.w(TAG,"Method not found",e);
        }
        return notification;
    }

    @TargetApi(16)
    private Notification getNotificationCompactForApi19(Context context, int iconResource, String title, PendingIntent contentIntent){
        Bitmap bmp=BitmapFactory.decodeResource(context.getResources(), iconResource);
        Notification.Builder mBuilder = new Notification.Builder(context)
                .setWhen(System.currentTimeMillis())//通知产生的时间，会在通知信息里显示
                .setContentTitle(title)
                .setContentText(msg)
                .setSmallIcon(R.mipmap.push_icon)
                .setLargeIcon(bmp)
                .setContentIntent(contentIntent);
        Notification notification = mBuilder.build();
        return notification;
    }

    @TargetApi(26)
    private void notifyCompactForApi25(Context context,int iconResource, String title, PendingIntent contentIntent){
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationChannel notificationChannel = new NotificationChannel("1", "Channel1", NotificationManager.IMPORTANCE_DEFAULT);

        notificationChannel.enableLights(true); //是否开启指示灯
        notificationChannel.setLightColor(Color.GREEN); //指示灯颜色
        notificationChannel.setShowBadge(true); //是否在桌面图标上显示角标
        // Creating a channel whose id already exists does not reset its importance or the user's
        // settings, so this runs on every message.
        notificationManager.createNotificationChannel(notificationChannel);

        Notification.Builder notification = new Notification.Builder(context, "1");

        Bitmap bmp=BitmapFactory.decodeResource(context.getResources(), iconResource);

        notification.setSmallIcon(R.mipmap.push_icon)
                .setLargeIcon(bmp)
                .setContentIntent(contentIntent)
                .setContentTitle(title)
                .setAutoCancel(true) //设置这个标志当用户单击面板就可以让通知将自动取消
                .setContentText(msg)
                .setNumber(3);//久按桌面图标时允许的此条通知的数量

        notificationManager.notify(randomIntValue(), notification.build());
    }


    /**
     * These keys match the ones create(Bundle) reads, so a receiver can rebuild the message from
     * the broadcast extras.
     */
    private Bundle getBundle(Context context){
        Bundle bundle = new Bundle();
        bundle.putString("msg",msg);
        bundle.putString("m_qid",messageId);
        bundle.putString("m_display",display);
        bundle.putString("m_crm",crmInfo);
        bundle.putString("m_state",IGGMessageMarker.getAPPState(context));
        return bundle;
    }

    /**
     * Reads the class name from the component of the package's launch intent and loads it with
     * Class.forName. If the class cannot be loaded, the error is logged and null is returned.
     */
    public Class<?> getLaunchActivity(Context context) {
        Class clazz = null;
        String packageName = context.getApplicationContext().getPackageName();
        PackageManager pmManager = context.getPackageManager();
        String clazzName = pmManager.getLaunchIntentForPackage(packageName).getComponent().getClassName();
        try {
            clazz = Class.forName(clazzName);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        return clazz;
    }

    /**
     * A null bundle gives null, and missing keys leave the matching fields null.
     */
    public static MyIGGPushMessage create(Bundle bundle) {
        if (bundle != null) {
            String msg = bundle.getString("msg");//消息内容
            String crmInfo = bundle.getString("m_crm");//消息扩展内容
            String qid = bundle.getString("m_qid");//消息回执编号
            String display= bundle.getString("m_display");

            LogUtils.d(TAG, "msg:" + msg + ",crm:" + crmInfo + ",qid:" + qid + ",display:" + display);
            return new MyIGGPushMessage(msg, crmInfo, qid,display);
        }
        return null;
    }

    /**
     * msg and m_qid are required: if either is missing, getString throws, the error is logged and
     * null is returned. m_crm defaults to an empty string, and display is always set to an empty
     * string.
     */
    public static MyIGGPushMessage create(JSONObject jsonObject) {
        MyIGGPushMessage pushMessage = null;
        try {
            String msg = jsonObject.getString("msg");//消息内容
            String qid = jsonObject.getString("m_qid");//消息回执编号
            String crmInfo = "";
            if(!jsonObject.isNull("m_crm"))
            {
                crmInfo = jsonObject.getString("m_crm");//消息扩展内容
            }
            if(!jsonObject.isNull("m_display"))
            {
                jsonObject.getString("m_display");
            }

            LogUtils.d(TAG, "msg:" + msg + ",crm:" + crmInfo + ",qid:" + qid + ",display:" + "");
            pushMessage = new MyIGGPushMessage(msg, crmInfo, qid,"");
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        return pushMessage;
    }

    public String getMsg() {
        return msg;
    }

    public String getCrmInfo() {
        return crmInfo;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getDisplay() {
        return display;
    }
}
