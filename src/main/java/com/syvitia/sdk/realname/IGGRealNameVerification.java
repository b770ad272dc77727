/*
 * Gets a web SSO token through a replaceable proxy. The token is used either to query real-name
 * verification status through a service, or to open a full-screen dialog whose WebView loads the
 * verification page with the token, id and game id as query parameters. On an empty token, both
 * paths report exception code "290105", which wraps the proxy's error. The panel is shown first
 * with a loading overlay, then the token request runs, and then the overlay is hidden and the page
 * loaded. Dismissing the dialog calls the listener's onClose.
 */
package com.syvitia.sdk.realname;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.syvitia.sdk.R;
import com.syvitia.sdk.account.ssotoken.IGGSSOTokenCompatProxy;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.realname.service.IGGRealNameVerificationService;
import com.syvitia.sdk.utils.common.WebViewClientRecordException;
import com.syvitia.util.ServerHost;

/**
 * IGGRealNameVerification class.
 */
public class IGGRealNameVerification {

	private static final String TAG = "RealNameVerification";

	private RealNameVerificationPanel authPanel;
	/**
	 * This default proxy stays until setRealNameVerificationCompatProxy replaces it, and both
	 * entry points read ids from it only once the token arrives.
	 */
	private IGGRealNameVerificationCompatProxy proxy = new IGGRealNameVerificationDefaultCompatProxy();

	/**
	 * Used to set a implementation of the {@link IGGRealNameVerificationCompatProxy} interface, to
	 * create a personalized real-name verification.
	 * 
	 * @param proxy
	 *            The implementation of the {@link IGGRealNameVerificationCompatProxy} interface.
	 */
	public void setRealNameVerificationCompatProxy(IGGRealNameVerificationCompatProxy proxy) {
		this.proxy = proxy;
	}

	/**
	 * Requests real-name verification status.
	 * 
	 * @param listener
	 *            see {@link IGGVerificationStateListener}.
	 */
	public void requestState(final IGGVerificationStateListener listener) {
		proxy.getSSOTokenForWeb(new IGGSSOTokenCompatProxy.IGGGetWebSSOTokenListener() {
			@Override
			public void onComplete(@NonNull IGGException error, String ssoToken) {
				if (TextUtils.isEmpty(ssoToken)) {
					listener.onResult(IGGException.exception("290105", null, null, error), null);
					return;
				}

				IGGRealNameVerificationService service = new IGGRealNameVerificationService();
				service.requestState(ssoToken, proxy.getIGGId(), proxy.getGameId(), listener);
			}
		});
	}

	/**
	 * Opens the real-name verification main panel.
	 * 
	 * @param activity
	 *            The context to use.
	 * @param listener
	 *            The callback that will run.
	 */
	public void showPanel(final Context activity, final IGGVerificationPanelListener listener) {
		// Each call builds a new dialog and overwrites authPanel, so closePanel only reaches the
		// latest one.
		authPanel = new RealNameVerificationPanel(activity);
		authPanel.requestWindowFeature(Window.FEATURE_NO_TITLE);
		authPanel.setCancelable(true);
		authPanel.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				if (listener != null) {
					listener.onClose();
				}
			}
		});

		// show() runs onCreate, which creates the views and makes the loading overlay visible.
		// hideLoading and show(...) below use those views, so this call must come first.
		authPanel.showLoading();

		proxy.getSSOTokenForWeb(new IGGSSOTokenCompatProxy.IGGGetWebSSOTokenListener() {
			@Override
			public void onComplete(IGGException error, String ssoToken) {
				authPanel.hideLoading();
				if (TextUtils.isEmpty(ssoToken)) {
					if (listener != null) {
						listener.onError(IGGException.exception("290105", null, null, error));
					}
					return;
				}
				// The dialog is already visible, so this call only loads the page.
				authPanel.show(ssoToken, proxy.getIGGId(), proxy.getGameId());
			}
		});
	}

	/**
	 * Closes the real-name verification main panel.
	 */
	public void closePanel() {
		// Does nothing before showPanel has run or once the dialog is no longer showing.
		if (authPanel != null && authPanel.isShowing()) {
			authPanel.dismiss();
		}
	}

	private static final class RealNameVerificationPanel extends Dialog implements View.OnClickListener {
		private String accessKey;
		private String mID;
		private String gID;
		private RelativeLayout back;
		private WebView panelContent;
		private ProgressBar progressBar;
		private RelativeLayout rlLoading;

		public RealNameVerificationPanel(Context context) {
			super(context, android.R.style.Theme);
			// The cast requires an Activity context; any other Context throws ClassCastException.
			this.setOwnerActivity((Activity) context);
		}

		protected RealNameVerificationPanel(Context context, boolean cancelable, OnCancelListener cancelListener) {
			super(context, cancelable, cancelListener);
		}

		public RealNameVerificationPanel(Context context, int theme) {
			super(context, theme);
		}

		@SuppressLint({ "SetJavaScriptEnabled" })
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.real_name_verification_panel);

			back = (RelativeLayout) findViewById(R.id.rl_back);
			progressBar = (ProgressBar) findViewById(R.id.pb_web_content_load_progress);
			panelContent = (WebView) findViewById(R.id.wv_auth_content);
			rlLoading = (RelativeLayout) findViewById(R.id.rl_loading);

			back.setOnClickListener(this);

			WebSettings settings = panelContent.getSettings();
			settings.setJavaScriptEnabled(true);

			panelContent.setWebViewClient(new WebViewClientRecordException() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}
			});
			panelContent.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, final int newProgress) {
					// At 100 the bar hides. Any lower value shows it again if hidden and sets its
					// progress, so a new page load brings it back.
					if (newProgress == 100) {
						progressBar.setVisibility(View.GONE);
					} else {
						if (progressBar.getVisibility() == View.GONE) {
							progressBar.setVisibility(View.VISIBLE);
						}
						progressBar.setProgress(newProgress);
					}
					super.onProgressChanged(view, newProgress);
				}
			});

			// The overlay starts visible and stays until hideLoading hides it.
			rlLoading.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onStart() {
			super.onStart();
		}

		public void showLoading() {
			show();
		}

		public void hideLoading() {
			rlLoading.setVisibility(View.GONE);
		}

		public void show(String accessKey, String mID, String gID) {
			this.accessKey = accessKey;
			this.mID = mID;
			this.gID = gID;
			// Stores the values, then loads the page with them as query parameters after passing
			// the URL through ServerHost.resolve.
			panelContent.loadUrl(ServerHost.resolve("https://verify.example/cn/user?" + "sso_token=" + accessKey + "&m_id=" + mID + "&g_id=" + gID));
		}

		@Override
		public void onClick(View view) {
			int i = view.getId();
			// Only the back area uses this listener, and dismissing here also fires the onDismiss
			// callback set in showPanel.
			if (i == R.id.rl_back) {
				dismiss();

			}
		}
	}

}
