/*
 * Sends asynchronous GET requests to two fixed hosts, a support host and a pay host, through a
 * lazily created shared IGGHttpFlow-backed instance. Each request builds its URL from the base,
 * the action and the query parameters. The response bytes are decoded to a string, logged and
 * passed to the caller's IGGHttpCallback; failures are passed through unchanged. The shared
 * instance can be replaced through setMockInstance.
 */
package com.syvitia.tsnative.model;

import com.syvitia.tsnative.common.net.IGGBaseHttpCallback;
import com.syvitia.tsnative.common.net.IGGHttpFlow;
import com.syvitia.tsnative.common.utils.IGGLogUtils;
import com.syvitia.tsnative.common.utils.IGGURLHelper;

import java.io.IOException;
import java.util.Map;

public class IGGPayRequestService {

    private static final String SUPPORT_BASE_URL = "https://support.service.example/module/service";
    private static final String PAY_BASE_URL = "https://pay-fb.service.example";

    private IGGHttpFlow httpFlow;

    public IGGPayRequestService() {
        httpFlow = new IGGHttpFlow();
    }

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile IGGPayRequestService crmPayRequestService;

    public static IGGPayRequestService getInstance(){
        //支持外部切换 crmPayRequestService实例 ，更换成不同的Manager
        if(crmPayRequestService==null) {
            synchronized (IGGPayRequestService.class){
                if (crmPayRequestService==null){
                    crmPayRequestService = new IGGPayRequestService();
                }
            }
        }
        return crmPayRequestService;
    }

    /**
     * Replaces the shared instance without locking; every later getInstance returns the given
     * object, and passing null lets the next call build a new default instance.
     */
    public static void setMockInstance(
            IGGPayRequestService mockCrmPayRequestService) {
        crmPayRequestService = mockCrmPayRequestService;
    }

    /**
     * The caller's headers are sent as given, with no common headers added. The callback runs on
     * whatever thread IGGHttpFlow delivers its result on.
     */
    public void getRequestByURLConnection(String action, Map<String, String> headParams, Map<String, String> params, final IGGHttpCallback callback) throws IOException {
        String url = IGGURLHelper.getUrl(SUPPORT_BASE_URL+action, params);
        IGGLogUtils.printInfo("get request url:"+url);
        httpFlow.asyncGetRequestByURLConnection(url, headParams, new IGGBaseHttpCallback() {
            @Override
            public void onResponse(byte[] jsonByte) {
                // Decodes with the platform default charset, which is UTF-8 on Android.
                String json = new String(jsonByte);
                IGGLogUtils.printInfo("http get Response:" + json);
                callback.onResponse(json);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * Same flow as getRequestByURLConnection, but against the pay host.
     */
    public void getRequestByURLConnectionForPay(String action, Map<String, String> headParams, Map<String, String> params, final IGGHttpCallback callback) throws IOException {
        String url = IGGURLHelper.getUrl(PAY_BASE_URL+action, params);
        IGGLogUtils.printInfo("get request url:"+url);
        httpFlow.asyncGetRequestByURLConnection(url, headParams, new IGGBaseHttpCallback() {
            @Override
            public void onResponse(byte[] jsonByte) {
                String json = new String(jsonByte);
                IGGLogUtils.printInfo("http get Response:" + json);
                callback.onResponse(json);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }

}
