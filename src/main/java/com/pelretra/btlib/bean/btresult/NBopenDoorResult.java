/*
 * Picks the time, the unlocking mode and the door password out of a 48-byte open record; shorter
 * bodies leave 0, 0 and null.
 */
package com.pelretra.btlib.bean.btresult;

import com.pelretra.btlib.bluetooth.BlueDataUtils;

import java.util.Arrays;

/**
 * 0x54 open record body (48 B, PeripheralDataUtils.generateOpenLog):
 * [phone 11][password type][time 4][unlocking mode][power][devId 20][door opening password 10].
 */
public class NBopenDoorResult {

    private int unlockingMode;
    private String doorOpeningPassword;
    private long openingTime;

    public NBopenDoorResult(byte[] bodyData) {
        if (bodyData == null || bodyData.length < 48) return;
        // Bytes 12 to 15 as an unsigned big-endian value; the first byte is widened to long so
        // values of 0x80 or more don't turn negative, e.g. 80 00 00 00 gives 2147483648.
        openingTime = ((bodyData[12] & 0xffL) << 24) | ((bodyData[13] & 0xff) << 16) | ((bodyData[14] & 0xff) << 8) | (bodyData[15] & 0xff);
        unlockingMode = bodyData[16] & 0xff;
        // Bytes 38 to 47 are rendered as hex, not as ASCII.
        doorOpeningPassword = BlueDataUtils.bytesToHexString(Arrays.copyOfRange(bodyData, 38, 48));
    }

    public int getUnlockingMode() {
        return unlockingMode;
    }

    public String getDoorOpeningPassword() {
        return doorOpeningPassword;
    }

    public long getOpeningTime() {
        return openingTime;
    }
}
