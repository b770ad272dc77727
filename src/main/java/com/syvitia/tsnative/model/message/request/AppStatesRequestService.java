/*
 * Fetches the app state with a GET to the ping endpoint, decodes the JSON body as ResultData
 * wrapping a State, and reports the State or an exception to GetAppStatesCallback. Header building
 * and request dispatch run inside one try, so a synchronous IOException is also routed to
 * onFailure.
 */
package com.syvitia.tsnative.model.message.request;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.syvitia.tsnative.model.IGGHttpCallback;
import com.syvitia.tsnative.model.IGGModuleBaseRequest;
import com.syvitia.tsnative.model.IGGTSNativeRequestService;
import com.syvitia.tsnative.model.bean.ResultData;
import com.syvitia.tsnative.model.message.bean.State;
import com.syvitia.tsnative.model.message.response.GetAppStatesCallback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

public class AppStatesRequestService extends IGGModuleBaseRequest {
    final public static String API_GET_STATES = "/ping";

    public void requestAppStates(final GetAppStatesCallback callback){
        try {
            Map<String,String> map = getDynamicCommonHeadParam();
            IGGTSNativeRequestService.getInstance().getRequestByURLConnection(API_VERSION, API_GET_STATES, map, null, new IGGHttpCallback() {
                @Override
                public void onResponse(final String response) {
                    ResultData<State> resultData = null;
                    Gson gson = new Gson();
                    try {
                        // The TypeToken subclass keeps the State type argument; with the raw
                        // ResultData class, Gson could not know to build a State for the content.
                        Type type = new TypeToken<ResultData<State>>() {}.getType();
                        resultData = gson.fromJson(response, type);
                    }catch (JsonSyntaxException e){
                        e.printStackTrace();
                        callback.onFailure(e);
                        // Returning here keeps a malformed body from also reaching onResponse
                        // after onFailure has run.
                        return;
                    }

                    // The base-class helper extracts the State from the decoded envelope; its
                    // result is passed on without a null check here.
                    State state = getResultDataContent(resultData);
                    callback.onResponse(state);
                }

                @Override
                public void onFailure(final Exception ex) {
                    callback.onFailure(ex);
                }
            });
        } catch (IOException e) {
            // Reached when either call in the try block throws before the request callback is
            // involved.
            e.printStackTrace();
            callback.onFailure(e);
        }
    }
}
