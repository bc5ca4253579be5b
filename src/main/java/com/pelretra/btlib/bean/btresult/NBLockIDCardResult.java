/*
 * Reads the status byte and the id bytes from the 0x19 reply body; both keep their defaults, 0 and
 * an empty array, when the body is shorter than 22 bytes.
 */
package com.pelretra.btlib.bean.btresult;

import java.util.Arrays;

/**
 * 0x19 reply body (PeripheralDataUtils.responseParsePassword): [power][devId 20][status][data][powerState].
 * Status 3 the reader is ready, 2 data holds the id read (card, fingerprint or face), 1 done,
 * 0 failed or timed out.
 */
public class NBLockIDCardResult {

    private int status;
    private byte[] data = new byte[0];

    /**
     * @param mark every caller passes false; the body is read the same either way
     */
    public NBLockIDCardResult(byte[] bodyData, boolean mark) {
        if (bodyData == null || bodyData.length < 22) return;
        status = bodyData[21] & 0xff;
        // Drops the trailing powerState byte: a 25-byte body gives indices 22 and 23, while a
        // 23-byte body fails the check and data stays empty.
        if (bodyData.length > 23) data = Arrays.copyOfRange(bodyData, 22, bodyData.length - 1);
    }

    public int getStatus() {
        return status;
    }

    public byte[] getData() {
        return data;
    }
}
