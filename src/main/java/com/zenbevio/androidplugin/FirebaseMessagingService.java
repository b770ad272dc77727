/*
 * Extends the SDK's FCM messaging service to keep the latest push token in a static field and hand
 * it to one registered listener. It also supplies a notification handler that uses the app name as
 * the title and the app_icon mipmap as the icon.
 */
package com.zenbevio.androidplugin;

import android.content.Context;

import com.syvitia.sdk.misc.R;
import com.syvitia.sdk.push.IGGFCMMessagingService;
import com.syvitia.sdk.push.MyIGGPushMessageHandler;

public class FirebaseMessagingService extends IGGFCMMessagingService {
    private static final String TAG = "FirebaseMessagingService";
    private static String mToken = "";
	private static TokenListener tokenListener;
	/**
	 * Keeps the listener for later tokens and answers at once only if a token has already arrived;
	 * with none yet, the callback waits for onNewToken. A later call replaces the earlier
	 * listener.
	 */
	public static void FetchToken(TokenListener listener) {
		tokenListener = listener;
		if(mToken.compareTo("") != 0)
		{
            listener.onComplete(mToken);
		}
    }
	@Override
	public void onNewToken(String token) {
		super.onNewToken(token);
		mToken = token;
		if (tokenListener != null) {
            tokenListener.onComplete(token);
		}
	}
	@Override
	protected MyIGGPushMessageHandler getIGGPushMessageHandler()
	{
		return new MyIGGPushMessageHandler(getApplicationContext())
		{
			@Override
			protected  String notificationTitle()
			{
                return FirebaseMessagingService.this.getApplicationContext().getString(R.string.app_name);
			}
			@Override
			protected boolean generateNotification(Context context, String title, String text, String content,
					Class<?> intentClass)
			{
                return super.generateNotification(context,  title,  text,  content,
                        intentClass);
			}
			@Override
			protected int notificationIcon()
			{
				return com.syvitia.android.dawnofdynasty.R.mipmap.app_icon;
			}
		};
	}
    public interface TokenListener {
        void onComplete(String token);
    }
}
