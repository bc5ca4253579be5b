/*
 * Reads the reset flag after the 20-byte device id; bodies of 20 bytes or fewer leave result 0.
 */
package com.pelretra.btlib.bean.btresult;

/**
 * 0x16 reply body: [devId 20][flag][admin phone 11]. The flag is 1 when the lock was reset.
 */
public class NBLockRecoverResult {

    private int result;

    public NBLockRecoverResult(byte[] bodyData) {
        if (bodyData != null && bodyData.length > 20) result = bodyData[20] & 0xff;
    }

    public int getResult() {
        return result;
    }
}
