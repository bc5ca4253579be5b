/*
 * Keeps only the leading flag byte of the credential replies; a null or empty body yields 0, which
 * reads as a refusal.
 */
package com.pelretra.btlib.bean.btresult;

/**
 * 0x33 / 0x53 / 0x58 reply body: [flag][power][devId 20][type] (0x58 puts its access way after the flag). The flag is 1 when the lock took the credential, 0 when it refused.
 */
public class NBLockPasswordResult {

    private int result;

    public NBLockPasswordResult(byte[] bodyData) {
        if (bodyData != null && bodyData.length > 0) result = bodyData[0] & 0xff;
    }

    public int getResult() {
        return result;
    }
}
