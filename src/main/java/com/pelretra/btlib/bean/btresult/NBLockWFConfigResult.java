/*
 * Keeps the leading flag of the Wi-Fi settings reply; a null or empty body gives 0, which reads as
 * not taken.
 */
package com.pelretra.btlib.bean.btresult;

/**
 * 0x72 reply body: [flag][power][devId 20]. The flag is 1 when the lock took the Wi-Fi settings.
 */
public class NBLockWFConfigResult {

    private int result;

    public NBLockWFConfigResult(byte[] bodyData) {
        if (bodyData != null && bodyData.length > 0) result = bodyData[0] & 0xff;
    }

    public int getResult() {
        return result;
    }
}
