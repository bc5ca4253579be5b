/*
 * Reads the reset flag at index 20, right after the 20-byte device id; with 20 bytes or fewer,
 * status stays 0, as if the lock was not reset.
 */
package com.pelretra.btlib.bean.btresult;

/**
 * 0x55 reply body (PeripheralDataUtils.responseRemoteRecoverDevice):
 * [devId 20][flag][admin phone 11][admin password]. The flag is 1 when the lock was reset.
 */
public class NBLockRcResult {

    private int status;

    /**
     * @param mark every caller passes false; the body is read the same either way
     */
    public NBLockRcResult(byte[] bodyData, boolean mark) {
        if (bodyData != null && bodyData.length > 20) status = bodyData[20] & 0xff;
    }

    public int getStatus() {
        return status;
    }
}
