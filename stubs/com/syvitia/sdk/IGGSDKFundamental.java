// Stand-in for the game SDK's fundamentals (outside code): the device register id is made once,
// the first time it is asked for, and the same id is kept for the life of the process.
package com.syvitia.sdk;

import java.util.UUID;

public class IGGSDKFundamental {
    private static final IGGSDKFundamental instance = new IGGSDKFundamental();
    private DeviceRegisterId deviceRegisterId;

    public static IGGSDKFundamental sharedInstance() {
        return instance;
    }

    public synchronized DeviceRegisterId getDeviceRegisterId() {
        if (deviceRegisterId == null) {
            deviceRegisterId = new DeviceRegisterId(UUID.randomUUID().toString());
        }
        return deviceRegisterId;
    }

    public static class DeviceRegisterId {
        private final String id;

        DeviceRegisterId(String id) {
            this.id = id;
        }

        public String toGuestDeviceId() {
            return id.replace("-", "").toUpperCase();
        }
    }
}
