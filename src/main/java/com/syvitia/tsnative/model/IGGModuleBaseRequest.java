/*
 * Base for request classes that unwrap server results and build per-request headers.
 * getResultDataContent returns the payload only on status 200; an error code of 4003 also triggers
 * an app-wide broadcast. getDynamicCommonHeadParam reads game id, session and device id from the
 * delegate on every call, so a changed session is picked up by the next request.
 */
package com.syvitia.tsnative.model;

import android.content.Context;
import android.content.Intent;

import com.syvitia.tsnative.IGGTSNative;
import com.syvitia.tsnative.common.utils.IGGLogUtils;
import com.syvitia.tsnative.model.bean.ResultData;

import java.util.HashMap;
import java.util.Map;

public class IGGModuleBaseRequest {

    protected static final String API_VERSION = "/v2";

    /**
     * Returns null for a null result and for any status other than 200, so callers cannot tell a
     * failure from empty data. On a non-200 status, getError() is expected to be non-null.
     */
    protected <T> T getResultDataContent(ResultData<T> resultData){
        T data = null;
        if(resultData!=null) {
            if(resultData.getStatus()==200) {
                data = resultData.getData();
            }else {
                // On code 4003, a broadcast carrying the code under "error_code" is sent, provided
                // an application context is available; the error is logged either way.
                if(resultData.getError().getCode()==4003) {
                    Context context = IGGTSNative.getApplicationContext();
                    if (context != null) {
                        Intent intent = new Intent();
                        intent.setAction("Show_Error_Dialog_FAQContainerActivity");
                        intent.putExtra("error_code",resultData.getError().getCode());
                        context.sendBroadcast(intent);
                    }
                }
                IGGLogUtils.logRelease("error code:"+resultData.getError().getCode()+",error message:"+resultData.getError().getMessage());
            }
        }
        return data;
    }

    //获取动态的通用请求头信息
    protected Map<String,String> getDynamicCommonHeadParam(){
        // A fresh map is built on each call, and null values become empty strings so all three
        // headers are always present.
        Map<String,String> params = new HashMap<>();
        String gameId =  IGGTSNative.getIGGTSNativeDelegate().getGameId();
        String session = IGGTSNative.getIGGTSNativeDelegate().getAccesskey();
        String deviceId = IGGTSNative.getIGGTSNativeDelegate().getDeviceRegisterId();
        IGGLogUtils.printInfo("gameId:"+gameId+" ,deviceId:"+deviceId);
        params.put(IGGTSNativeRequestService.IGGCRM_GAMEID_KEY,gameId!=null ? gameId : "");
        params.put(IGGTSNativeRequestService.IGGCRM_SESSION_KEY,session!=null ? session : "");
        params.put(IGGTSNativeRequestService.IGGCRM_DEVICEID_KEY,deviceId!=null ? deviceId : "");
        return params;
    }

}
