/*
 * Holds the device id and device type returned by an activation call; both are strings set by
 * deserialization or setters, with no checks.
 */
package com.pelretra.belnevia.bean.result;

/**
 * 激活设备的结果 (v1.1.0/devices/{id})
 */
public class ActiviteDevicesResult {
    private String deviceid;
    private String devicetype;

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getDevicetype() {
        return devicetype;
    }

    public void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }
}
