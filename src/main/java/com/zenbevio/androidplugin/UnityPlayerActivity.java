/*
 * Hosts the Unity player as the whole content view and forwards lifecycle, focus, configuration,
 * memory and input events to it. Activity results and permission results go to an optional
 * listener, and activity results also go to the passport login and binding scenes. Local
 * notifications are scheduled as alarms broadcast to the SDK's AlarmBroadcastReceiver, with each
 * request code recorded in m_alertIDs so ClearAllNotifications can cancel them.
 */
package com.zenbevio.androidplugin;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.syvitia.sdk.accountmanagementguideline.IGGAccountManagementGuideline;
import com.syvitia.sdk.push.AlarmBroadcastReceiver;
import com.syvitia.sdk.push.IGGMessageMarker;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UnityPlayerActivity extends Activity {
	protected UnityPlayer mUnityPlayer;
	/**
	 * Request codes of the alarms scheduled by this activity instance; they are held only in
	 * memory, so after recreation earlier alarms are no longer listed.
	 */
	private List<Integer> m_alertIDs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before content is set, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
		m_alertIDs = new ArrayList<Integer>();
	}
	@Override
	protected void onNewIntent (Intent intent) {
		// Stored so the getIntent call in onResume sees this intent, not the one that first
		// started the activity.
		setIntent(intent);
		if (mActivityListener != null)
			mActivityListener.onNewIntent(intent);

		IGGMessageMarker.onMessageUpdateState(intent);
	}
	// Quit Unity
	@Override
	protected void onDestroy() {
		mUnityPlayer.destroy();
		super.onDestroy();
	}

	// Pause Unity
	@Override
	protected void onPause() {
		super.onPause();
		mUnityPlayer.pause();
	}

	// Resume Unity
	@Override
	protected void onResume() {
		super.onResume();
		mUnityPlayer.resume();
		IGGMessageMarker.onMessageUpdateState(getIntent());
	}

	// Start Unity
	@Override
    protected void onStart()
    {
        super.onStart();
        mUnityPlayer.start();
    }

    // Stop Unity
    @Override
    protected void onStop()
    {
        super.onStop();
        mUnityPlayer.stop();
    }
    
    // Low Memory Unity
    @Override
	public void onLowMemory()
    {
    	super.onLowMemory();
    	mUnityPlayer.lowMemory();
    }
    
    // Trim Memory Unity
    @Override
    public void onTrimMemory(int level)
    {
    	super.onTrimMemory(level);
    	// Only the critical running level is passed on; milder trim levels are ignored.
    	if (level == TRIM_MEMORY_RUNNING_CRITICAL)
    	{
    		mUnityPlayer.lowMemory();
    	}
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

    @Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// ACTION_MULTIPLE events go straight to Unity; other key events take the normal path,
		// which reaches onKeyDown and onKeyUp below.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}

    private UnityPlayerActivityListener mActivityListener;
    /**  
    * Set the listener for the IGGSDK  
    *  
    * @param listener 
    */
	public void setActivityListener(UnityPlayerActivityListener listener)
	{
		mActivityListener = listener;
	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (mActivityListener != null)
            mActivityListener.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to both passport scenes after the listener, whatever request
        // started it.
        IGGAccountManagementGuideline.sharedInstance().getAccountLoginScene(this).getIGGPassportLoginScene().onActivityResult(requestCode, resultCode, data);
        IGGAccountManagementGuideline.sharedInstance().getAccountBindScene(this).getIGGPassportBindingScene().onActivityResult(requestCode, resultCode, data);

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (mActivityListener != null)
            mActivityListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    /**
     * 显示消息提示
     * @param pId
     * @param pMsg
     * @param pDelaySecond
     * @throws IllegalArgumentException
     */
    public void ShowNotification(int pId, String pMsg, int pDelaySecond) throws IllegalArgumentException
	{
		// A negative delay is rejected; zero schedules the alarm for now.
		if (pDelaySecond < 0) {
			throw new IllegalArgumentException("The param: pDelaySecond < 0");
		}
        
        // 设置广播
		Intent tmpIntent = new Intent("UNITY_NOTIFICATOR");
		tmpIntent.putExtra("content", pMsg);
		tmpIntent.setComponent(new ComponentName(this, AlarmBroadcastReceiver.class));

        // Shifts a reused id by 100000 until it is free, so each alarm gets its own PendingIntent
        // instead of replacing an earlier one. For example, with 5 and 100005 recorded, id 5
        // becomes 200005.
        while (m_alertIDs.contains(pId))
        {
            pId += 100000;
        }
        m_alertIDs.add(pId);

		// FLAG_UPDATE_CURRENT would refresh the extras of a matching pending intent, but the free
		// request code above keeps each one distinct.
		PendingIntent pi = PendingIntent.getBroadcast(this, pId, tmpIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.SECOND, pDelaySecond); // in n seconds
		long triggerTime = c.getTimeInMillis();
        // From Android M the inexact set is used, and KitKat up to M uses setExact. Below KitKat
        // nothing is scheduled, although the id was already recorded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.set(AlarmManager.RTC_WAKEUP, triggerTime, pi);
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            am.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pi);
        }
	}
    public void ClearAllNotifications() {
        NotificationManager notificationManager = (NotificationManager) UnityPlayer.currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent tmpIntent = new Intent("UNITY_NOTIFICATOR");
        tmpIntent.setComponent(new ComponentName(this, AlarmBroadcastReceiver.class));
        // The rebuilt intent has the same action and component but no content extra. Extras are
        // ignored when pending intents are matched, so each request code finds the alarm it was
        // scheduled with.
        for (int id : m_alertIDs) {

            PendingIntent pi = PendingIntent.getBroadcast(this, id, tmpIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            am.cancel(pi);
        }
        // Cleared after cancelling, so the ids are free for reuse by ShowNotification.
        m_alertIDs.clear();

    }
}
