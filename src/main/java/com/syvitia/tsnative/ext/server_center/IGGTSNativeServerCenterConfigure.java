/*
 * Holds three fixed choices: whether HTTPS is used, the data center and the family. The values are
 * set in the constructor and only read after that.
 */
package com.syvitia.tsnative.ext.server_center;

import com.syvitia.sdk.IGGSDKConstant;

/**
 * Where the support server is: HTTPS or not, the data center and the family.
 */
public class IGGTSNativeServerCenterConfigure {
    private final boolean enableSecurity;
    private final IGGSDKConstant.IGGIDC idc;
    private final IGGSDKConstant.IGGFamily family;

    /**
     * No value is checked here. A null idc or family is stored as given.
     */
    public IGGTSNativeServerCenterConfigure(boolean enableSecurity, IGGSDKConstant.IGGIDC idc, IGGSDKConstant.IGGFamily family) {
        this.enableSecurity = enableSecurity;
        this.idc = idc;
        this.family = family;
    }

    public boolean isEnableSecurity() {
        return enableSecurity;
    }

    public IGGSDKConstant.IGGIDC getIdc() {
        return idc;
    }

    public IGGSDKConstant.IGGFamily getFamily() {
        return family;
    }
}
