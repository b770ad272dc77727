// Stand-in for the game SDK's event escalation value, which the plug-in only passes through.
package com.syvitia.sdk.eventcollection.bean;

public class IGGEventEscalation {
}
