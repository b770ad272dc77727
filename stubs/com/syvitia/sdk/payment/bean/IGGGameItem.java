// Stand-in for the game SDK's billing value IGGGameItem (outside code); the support module only passes it on.
package com.syvitia.sdk.payment.bean;

public class IGGGameItem {
}
