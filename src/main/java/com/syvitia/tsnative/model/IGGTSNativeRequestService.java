/*
 * Sends CRM requests to the base URL from IGGCRMServerCenterSelector plus an API version and an
 * action, through one IGGHttpFlow per instance. Every request merges a fixed API-version header
 * with the caller's headers. Its three POST overloads send a JSON string, a parameter map, or
 * dynamic and fixed parameter maps with a file size limit. All responses are decoded to strings,
 * logged with their URL and passed to the caller's IGGHttpCallback. The shared instance is created
 * lazily, can be replaced through setMockInstance, and is cleared by cancelAllRequest.
 */
package com.syvitia.tsnative.model;

import com.syvitia.tsnative.common.net.IGGBaseHttpCallback;
import com.syvitia.tsnative.common.net.IGGHttpFlow;
import com.syvitia.tsnative.common.utils.IGGLogUtils;
import com.syvitia.tsnative.common.utils.IGGURLHelper;
import com.syvitia.tsnative.ext.server_center.IGGCRMServerCenterSelector;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class IGGTSNativeRequestService {

    /**
     * Sent as "1.1.0" on every request.
     */
    private static final String IGGCRM_API_KEY = "X-IGGCRM-API";
    public static final String IGGCRM_GAMEID_KEY = "X-IGGCRM-GAMEID";
    public static final String IGGCRM_SESSION_KEY = "X-IGGCRM-SESSION";
    public static final String IGGCRM_DEVICEID_KEY = "X-IGGCRM-DEVICEID";

    private IGGHttpFlow httpFlow;

    /**
     * Built once per instance and only copied into per-request maps, so a request never changes
     * it.
     */
    private Map<String, String> commonHead;

    public IGGTSNativeRequestService() {
        httpFlow = new IGGHttpFlow();
        commonHead = new HashMap<>();
        commonHead.put(IGGCRM_API_KEY, "1.1.0");
    }

    private static volatile IGGTSNativeRequestService crmRequestManager;

    /**
     * Double-checked locking over a volatile field; a later call may return a mock set through
     * setMockInstance or a new instance after cancelAllRequest.
     */
    public static IGGTSNativeRequestService getInstance() {
        //支持外部切换 crmRequestManager实例 ，更换成不同的Manager
        if (crmRequestManager == null) {
            synchronized (IGGTSNativeRequestService.class) {
                if (crmRequestManager == null) {
                    crmRequestManager = new IGGTSNativeRequestService();
                }
            }
        }
        return crmRequestManager;
    }

    /**
     * Replaces the shared instance without locking; every later getInstance returns the given
     * object until cancelAllRequest clears it.
     */
    public static void setMockInstance(
            IGGTSNativeRequestService mockCrmRequestManager) {
        crmRequestManager = mockCrmRequestManager;
    }

    public void getRequestByURLConnection(String apiVersion, String action, Map<String, String> headParams, Map<String, String> params, final IGGHttpCallback callback) throws IOException {
        // For example, apiVersion "/v2" and action "/faq" with params {a=1} give the base host
        // followed by "/v2/faq" and the query built by IGGURLHelper.
        String url = IGGURLHelper.getUrl(IGGCRMServerCenterSelector.sharedInstance().getServerCenterURL() + apiVersion + action, params);
        IGGLogUtils.printInfo("get request url:" + url);

        // The common headers go in first and the caller's headers second, so a caller header named
        // X-IGGCRM-API replaces "1.1.0". A null or empty headParams sends only the common headers.
        Map<String, String> httpHead = new HashMap<>();
        httpHead.putAll(commonHead);
        if (headParams != null && headParams.size() > 0) {
            httpHead.putAll(headParams);
        }
        httpFlow.asyncGetRequestByURLConnection(url, httpHead, new IGGBaseHttpCallback() {
            @Override
            public void onResponse(byte[] jsonByte) {
                // Decodes with the platform default charset, which is UTF-8 on Android.
                String json = new String(jsonByte);
                IGGLogUtils.printInfo("url:" + url + "--http get Response:" + json);
                callback.onResponse(json);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * Null is passed as the query map because the JSON string travels in the request body.
     */
    public void postRequestByURLConnection(String apiVersion, String action, Map<String, String> headParams, String jsonParams, final IGGHttpCallback callback) throws IOException {
        String url = IGGURLHelper.getUrl(IGGCRMServerCenterSelector.sharedInstance().getServerCenterURL() + apiVersion + action, null);
        IGGLogUtils.printInfo("post request url:" + url);
        IGGLogUtils.printLongInfo("post param:" + jsonParams);

        Map<String, String> httpHead = new HashMap<>();
        httpHead.putAll(commonHead);
        if (headParams != null && headParams.size() > 0) {
            httpHead.putAll(headParams);
        }
        httpFlow.asyncPostRequestByURLConnection(url, httpHead, jsonParams, new IGGBaseHttpCallback() {
            @Override
            public void onResponse(byte[] jsonByte) {
                String json = new String(jsonByte);
                IGGLogUtils.printInfo("url:" + url + "--http get Response:" + json);
                callback.onResponse(json);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * Same as the JSON overload, but the parameter map is handed to IGGHttpFlow to encode as the
     * body.
     */
    public void postRequestByURLConnection(String apiVersion, String action, Map<String, String> headParams, Map<String, String> params, final IGGHttpCallback callback) throws IOException {
        String url = IGGURLHelper.getUrl(IGGCRMServerCenterSelector.sharedInstance().getServerCenterURL() + apiVersion + action, null);
        IGGLogUtils.printInfo("post request url:" + url);
        IGGLogUtils.printLongInfo("post param:" + params);

        Map<String, String> httpHead = new HashMap<>();
        httpHead.putAll(commonHead);
        if (headParams != null && headParams.size() > 0) {
            httpHead.putAll(headParams);
        }
        httpFlow.asyncPostRequestByURLConnection(url, httpHead, params, new IGGBaseHttpCallback() {
            @Override
            public void onResponse(byte[] jsonByte) {
                String json = new String(jsonByte);
                IGGLogUtils.printInfo("url:" + url + "--http get Response:" + json);
                callback.onResponse(json);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * The two parameter maps and fileMaxSize go straight to IGGHttpFlow, and unlike the other POST
     * overloads the parameters are not logged.
     */
    public void postRequestByURLConnection(String apiVersion, String action, Map<String, String> headParams, Map<String, String> dynamicParams, Map<String, String> fixedParams, int fileMaxSize, final IGGHttpCallback callback) throws IOException {
        String url = IGGURLHelper.getUrl(IGGCRMServerCenterSelector.sharedInstance().getServerCenterURL() + apiVersion + action, null);
        IGGLogUtils.printInfo("post request url:" + url);

        Map<String, String> httpHead = new HashMap<>();
        httpHead.putAll(commonHead);
        if (headParams != null && headParams.size() > 0) {
            httpHead.putAll(headParams);
        }
        httpFlow.asyncPostRequestByURLConnection(url, httpHead, dynamicParams, fixedParams, fileMaxSize, new IGGBaseHttpCallback() {
            @Override
            public void onResponse(byte[] jsonByte) {
                String json = new String(jsonByte);
                IGGLogUtils.printInfo("url:" + url + "--http get Response:" + json);
                callback.onResponse(json);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }


    /**
     * Cancels only requests on this instance's httpFlow, then clears the shared field without
     * locking. The next getInstance builds a new instance with a new IGGHttpFlow, and any mock set
     * earlier is discarded.
     */
    public void cancelAllRequest() {
        httpFlow.cancelAllRequest();
        crmRequestManager = null;
    }

}
