/*
 * Shows a web support page in a WebView, as a menu fragment with no menu and a fixed title. The
 * first onCreateView inflates the layout and sets a client that keeps link navigation inside the
 * WebView. It also hides the progress bar at 100 percent and loads a URL built from the access
 * key, device name and language. Later calls reuse that view, and JavaScript runs only between
 * onResume and onPause.
 */
package com.syvitia.tsnative.ext.compat;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.syvitia.sdk.utils.common.WebViewClientRecordException;
import com.syvitia.tsnative.IGGTSNative;
import com.syvitia.tsnative.R;
import com.syvitia.tsnative.common.component.fragment.IGGBaseMenuFragment;
import com.syvitia.tsnative.common.utils.IGGLogUtils;
import com.syvitia.util.ServerHost;

import java.util.Locale;

/**
 *  Compat fragment that shows the CRM page in a WebView
 */
public class LowVersionTSNativeFragment extends IGGBaseMenuFragment {

    /**
     * Format template with four %s slots, filled in order as signed_key, dev_ver, game_ver and l.
     */
    private static final String WEB_CRM_URL = "https://crm.example/game/service/YOUR_GAME_ID?signed_key=%s&mobile=1&dev_ver=%s&game_ver=%s&l=%s&login";
    /**
     * Cached root view; once it is set, onCreateView returns it as is, so the WebView and its
     * loaded page are not rebuilt.
     */
    private       View        lowVersionCRMView = null;
    private       WebView     crmContentView;
    private       ProgressBar loadState;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (lowVersionCRMView != null) {
            return lowVersionCRMView;
        }

        lowVersionCRMView = inflater.inflate(R.layout.low_version_crm_fragment, container,false);

        loadState =lowVersionCRMView.findViewById(R.id.pb_load_crm_content);
        crmContentView =  lowVersionCRMView.findViewById(R.id.wv_crm_content);
        crmContentView.setWebViewClient(new WebViewClientRecordException(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        crmContentView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                IGGLogUtils.printInfo("progress:" + newProgress);
                // Nothing in this class shows the bar again once it is hidden.
                if (newProgress == 100) {
                    loadState.setVisibility(View.GONE);
                }
            }
        });

        // The access key is URL-encoded into signed_key, and the language slot gets a code such as
        // "en" from the default locale.
        String accesskey = IGGTSNative.getIGGTSNativeDelegate().getAccesskey();
        // Manufacturer, brand and model are joined with no separator. Both values are
        // URL-encoded.
        crmContentView.loadUrl(ServerHost.resolve(String.format(WEB_CRM_URL,
                Uri.encode(accesskey),
                Uri.encode(Build.MANUFACTURER+Build.BRAND+Build.MODEL),
                "",
                Locale.getDefault().getLanguage())));


        return lowVersionCRMView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on onCreateView having set crmContentView, which happens earlier in the fragment
        // lifecycle.
        crmContentView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        crmContentView.getSettings().setJavaScriptEnabled(false);
    }

    @Override
    public View onCreateMenu() {
        return null;
    }

    @Override
    public String onCreateTitleContent() {
        return "IGGTSNative";
    }
}
