/*
 * Splits the 0x11 reply body into the device id string and the mode byte, which stay "" and 0 when
 * the body is shorter than 22 bytes.
 */
package com.pelretra.btlib.bean.btresult;

import com.pelretra.btlib.bluetooth.BlueDataUtils;

import java.util.Arrays;

/**
 * 0x11 reply body: [devId 20][power][mode], mode 0x01 NB + BLE, 0x02 BLE only (the byte that
 * PeripheralDataUtils.responseDeviceInfo writes as its last).
 */
public class NBLockInfoResult {

    private String deviceId = "";
    private int mode;

    public NBLockInfoResult(byte[] bodyData) {
        if (bodyData == null || bodyData.length < 22) return;
        deviceId = BlueDataUtils.getStringFromByte(Arrays.copyOfRange(bodyData, 0, 20));
        // Index 21 follows the 20-byte id and the power byte at index 20, which is skipped.
        mode = bodyData[21] & 0xff;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getMode() {
        return mode;
    }
}
