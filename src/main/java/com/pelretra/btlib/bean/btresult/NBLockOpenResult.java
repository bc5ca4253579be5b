/*
 * Keeps only the leading flag of the 0x31 reply; a null or empty body leaves result 0, the same as
 * a refusal.
 */
package com.pelretra.btlib.bean.btresult;

/**
 * 0x31 reply body: [flag][power][devId 20]. The flag is 1 when the door opened, 0 when the lock refused.
 */
public class NBLockOpenResult {

    private int result;

    public NBLockOpenResult(byte[] bodyData) {
        if (bodyData != null && bodyData.length > 0) result = bodyData[0] & 0xff;
    }

    public int getResult() {
        return result;
    }
}
