/*
 * Decodes the whole 0x34 reply body to the SIM number string, or keeps "" when the body is null.
 */
package com.pelretra.btlib.bean.btresult;

import com.pelretra.btlib.bluetooth.BlueDataUtils;

/**
 * 0x34 reply body: the SIM card number in ASCII, 0xFF bytes left out.
 */
public class NBSimCodeResult {

    private String simCode = "";

    public NBSimCodeResult(byte[] bodyData) {
        if (bodyData != null) simCode = BlueDataUtils.getStringFromByte(bodyData);
    }

    public String getSimCode() {
        return simCode;
    }
}
