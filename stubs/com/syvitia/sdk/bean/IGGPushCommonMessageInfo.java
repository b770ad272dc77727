// Stand-in for the game SDK's push message information (outside code). The support module only
// passes it on; messages that come from a /ping carry none.
package com.syvitia.sdk.bean;

public class IGGPushCommonMessageInfo {
}
