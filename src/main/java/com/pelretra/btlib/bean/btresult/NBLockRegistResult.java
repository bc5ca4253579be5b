/*
 * Keeps the first byte of the 0x13 reply as the result; an empty or null body gives 0, which reads
 * as not written.
 */
package com.pelretra.btlib.bean.btresult;

/**
 * 0x13 reply body: [flag][power][devId 20]. The flag is 1 when the admin was written, 0 when the lock already has one or the old password is wrong.
 */
public class NBLockRegistResult {

    private int result;

    public NBLockRegistResult(byte[] bodyData) {
        if (bodyData != null && bodyData.length > 0) result = bodyData[0] & 0xff;
    }

    public int getResult() {
        return result;
    }
}
