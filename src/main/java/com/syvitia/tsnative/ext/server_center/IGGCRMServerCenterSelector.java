/*
 * Holds process-wide server settings in a synchronized lazy singleton: the scheme choice, the data
 * center (default SND) and the environment family (default IGG). setConfigure copies them from a
 * configure object. getServerCenterURL, which request services use as the base of every CRM call,
 * returns a fixed https host and reads neither these fields nor the static host and IDC maps.
 */
package com.syvitia.tsnative.ext.server_center;

import android.util.Log;

import com.syvitia.sdk.IGGSDKConstant;

import java.util.HashMap;
import java.util.Map;

public class IGGCRMServerCenterSelector {

    private static final String TAG = "ServerCenterSelector";

    //环境
    private static Map<IGGSDKConstant.IGGFamily,String> hostsMap;

    private static Map<IGGSDKConstant.IGGIDC,String> idcsMap;

    private static IGGCRMServerCenterSelector selector;

    //是否使用https
    private boolean isEnableSecurity = false;
    //游戏数据中心
    private IGGSDKConstant.IGGIDC idc = IGGSDKConstant.IGGIDC.SND;
    //游戏环境隔离标识
    private IGGSDKConstant.IGGFamily family = IGGSDKConstant.IGGFamily.IGG;

    private IGGCRMServerCenterSelector(){

    }

    /**
     * Synchronized on the class, so concurrent first calls still create exactly one instance.
     */
    public synchronized static IGGCRMServerCenterSelector sharedInstance() {
        if(selector==null) {
            selector = new IGGCRMServerCenterSelector();
        }
        return selector;
    }

    //设置配置信息
    public void setConfigure(IGGTSNativeServerCenterConfigure configure){
        // A null configure leaves the current values in place. A configure whose getters return
        // null sets idc or family to null.
        if(configure!=null) {
            setEnableSecurity(configure.isEnableSecurity());
            setIdc(configure.getIdc());
            setFamily(configure.getFamily());
        }
    }

    private void setIdc(IGGSDKConstant.IGGIDC idc) {
        this.idc = idc;
    }

    private void setEnableSecurity(boolean enableSecurity) {
        this.isEnableSecurity = enableSecurity;
    }

    private void setFamily(IGGSDKConstant.IGGFamily family) {
        this.family = family;
    }

    private String httpSchemas() {
        return isEnableSecurity ? "https://" : "http://";
    }

    public String getServerCenterURL(){
            String host = "https://cs-ticket.service.example";
            Log.i(TAG, "TSNative-Api-Host:" + host);
            return host;
    }

    static {
        // Filled once, when the class is loaded.
        hostsMap = new HashMap<>();
        hostsMap.put(IGGSDKConstant.IGGFamily.IGG,"service.example");
        hostsMap.put(IGGSDKConstant.IGGFamily.FP,"partner.example");

        idcsMap = new HashMap<>();
        idcsMap.put(IGGSDKConstant.IGGIDC.TW,"-tw.");
        idcsMap.put(IGGSDKConstant.IGGIDC.SG,"-sg.");
        idcsMap.put(IGGSDKConstant.IGGIDC.EU,"-eu.");
    }

}
