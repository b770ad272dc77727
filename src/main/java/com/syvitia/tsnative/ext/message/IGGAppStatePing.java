/*
 * Requests the app state once through the shared request service manager and passes it to a
 * listener, turning any failure into a null result so the listener hears back on both paths.
 */
package com.syvitia.tsnative.ext.message;

import com.syvitia.tsnative.model.IGGRequestServiceManager;
import com.syvitia.tsnative.model.message.bean.State;
import com.syvitia.tsnative.model.message.response.GetAppStatesCallback;

public class IGGAppStatePing {
    private static final String TAG = "IGGAppStatePing";

    public void ping(final IGGAppStatePingResultListener listener) {
        requestMessages(new GetAppStatesCallback() {
            @Override
            public void onResponse(State state) {
                listener.onResult(state);
            }

            @Override
            public void onFailure(Exception e) {
                // The exception is dropped, so callers must read a null State as a failed request.
                listener.onResult(null);
            }
        });
    }

    private void requestMessages(GetAppStatesCallback callback) {
        IGGRequestServiceManager.sharedInstance().getAppStatesRequestService().requestAppStates(callback);
    }

    public interface IGGAppStatePingResultListener {
        void onResult(final State state);
    }
}
