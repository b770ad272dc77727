/*
 * Sends an AppEvent to the in-app event endpoint as a JSON POST body, using the base class's
 * dynamic common headers plus a JSON content type. The server reply is parsed into a ResultData of
 * strings and handed to getResultDataContent, but the caller only learns that a reply arrived.
 * Transport failures and IOExceptions reach onFailure with the original exception.
 */
package com.syvitia.tsnative.model.appevent.request;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.syvitia.tsnative.model.IGGHttpCallback;
import com.syvitia.tsnative.model.IGGModuleBaseRequest;
import com.syvitia.tsnative.model.IGGTSNativeRequestService;
import com.syvitia.tsnative.model.appevent.bean.AppEvent;
import com.syvitia.tsnative.model.appevent.response.CommitAppEventCallback;
import com.syvitia.tsnative.model.bean.ResultData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class AppEventRequestService extends IGGModuleBaseRequest {


    private static final String API_IN_APP_EVENT = "/in_app_event/new";


    public void commitAppEvent(AppEvent appEvent,final CommitAppEventCallback callback) {

        try {
            Map<String,String> headers = getDynamicCommonHeadParam();
            // Marks the body as JSON, since the AppEvent is serialized with Gson rather than sent
            // as form fields.
            headers.put("Content-Type", "application/json");

            Gson gson = new Gson();
            IGGTSNativeRequestService.getInstance().postRequestByURLConnection(API_VERSION, API_IN_APP_EVENT,
                    headers,gson.toJson(appEvent),new IGGHttpCallback() {
                        @Override
                        public void onResponse(String response) {

                            Gson gson = new Gson();

                            ResultData<ArrayList<String>> resultData = null;
                            try {
                                // A parse failure is only logged; resultData then stays null and
                                // is still passed on below.
                                resultData = gson.fromJson(response, new TypeToken<ResultData<ArrayList<String>>>(){}.getType());
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }

                            getResultDataContent(resultData);
                            // Called whether or not the reply parsed, so it signals that a reply
                            // arrived, not that the event was accepted.
                            callback.onResponse();
                        }

                        @Override
                        public void onFailure(Exception e) {
                            callback.onFailure(e);
                        }
                    });
        } catch (IOException e) {
            e.printStackTrace();
            callback.onFailure(e);
        }
    }
}
