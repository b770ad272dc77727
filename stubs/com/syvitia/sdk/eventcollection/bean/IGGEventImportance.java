// Stand-in for the game SDK's event importance levels.
package com.syvitia.sdk.eventcollection.bean;

public enum IGGEventImportance {
    BASIC, IMPORTANT, CRUCIAL
}
