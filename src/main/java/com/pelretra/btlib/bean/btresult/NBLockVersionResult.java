/*
 * Splits the 0x36 reply into device id, version code and model; with fewer than 22 bytes all three
 * keep their defaults of null, 0 and null.
 */
package com.pelretra.btlib.bean.btresult;

import com.pelretra.btlib.bluetooth.BlueDataUtils;

import java.util.Arrays;

/**
 * 0x36 reply body: [devId 20][version code 2, big-endian][device model in ASCII].
 */
public class NBLockVersionResult {

    private String deviceId;
    private int versionCode;
    private String deviceModel;

    public NBLockVersionResult(byte[] bodyData) {
        if (bodyData == null || bodyData.length < 22) return;
        deviceId = BlueDataUtils.getStringFromByte(Arrays.copyOfRange(bodyData, 0, 20));
        // Big-endian: bytes 01 0a give 266.
        versionCode = ((bodyData[20] & 0xff) << 8) | (bodyData[21] & 0xff);
        // The model is optional, so a body of exactly 22 bytes leaves it null.
        if (bodyData.length > 22)
            deviceModel = BlueDataUtils.getStringFromByte(Arrays.copyOfRange(bodyData, 22, bodyData.length));
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getDeviceModel() {
        return deviceModel;
    }
}
