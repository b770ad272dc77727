// Stand-in for the game SDK's WebViewClient that records page load errors (outside code): each
// error's description is kept in `errors`.
package com.syvitia.sdk.utils.common;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

public class WebViewClientRecordException extends WebViewClient {
    public final List<String> errors = new ArrayList<String>();

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        errors.add(request.getUrl() + ": " + error.getDescription());
        super.onReceivedError(view, request, error);
    }
}
