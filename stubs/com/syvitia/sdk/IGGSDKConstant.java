// Stand-in for the game SDK's constants (outside code): the families and data centers a server
// can be picked by.
package com.syvitia.sdk;

public class IGGSDKConstant {
    public enum IGGFamily {
        IGG, FP
    }

    public enum IGGIDC {
        SND, TW, SG, EU
    }
}
