/*
 * Keeps the single state byte of an upgrade step reply, unsigned; a missing body gives 0, the
 * failed state.
 */
package com.pelretra.btlib.bean.btresult;

/**
 * 0x37 reply body: [state]. State 0 failed, 1 send the next packet, 2 resend this one, 3 all received, 4 restarting.
 */
public class NBLockUpgradeCourse {

    private int result;

    public NBLockUpgradeCourse(byte[] bodyData) {
        if (bodyData != null && bodyData.length > 0) result = bodyData[0] & 0xff;
    }

    public int getResult() {
        return result;
    }
}
