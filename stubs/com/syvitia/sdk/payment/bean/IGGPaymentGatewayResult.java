// Stand-in for the game SDK's billing value IGGPaymentGatewayResult (outside code); the support module only passes it on.
package com.syvitia.sdk.payment.bean;

public class IGGPaymentGatewayResult {
}
