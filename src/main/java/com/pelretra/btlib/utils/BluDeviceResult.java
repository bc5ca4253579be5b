/*
 * Static holder for one DeviceResult shared by the whole process; null until set, and each set
 * replaces the previous device.
 */
package com.pelretra.btlib.utils;

import com.pelretra.belnevia.bean.result.DeviceResult;

/**
 * The device the BLE link is for. BluetoothBinder picks the binder from its model, and the AES
 * binder takes its key, password and device id from it.
 */
public class BluDeviceResult {
    private static DeviceResult deviceResult;

    public static DeviceResult getDeviceResult() {
        return deviceResult;
    }

    public static void setDeviceResult(DeviceResult deviceResult) {
        BluDeviceResult.deviceResult = deviceResult;
    }
}
