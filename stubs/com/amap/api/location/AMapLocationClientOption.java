/*
 * Stand-in for the AMap location SDK's AMapLocationClientOption (not served by any registry).
 */
package com.amap.api.location;

public class AMapLocationClientOption {

    /**
     * Battery_Saving and Device_Sensors, modes in the SDK, are missing here.
     */
    public enum AMapLocationMode {
        /** GPS when it is on, else the network provider. */
        Hight_Accuracy
    }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean onceLocation;

    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    boolean isOnceLocation() {
        return onceLocation;
    }
}
