/*
 * Wraps the IMEI reply body as a string, decoded once in the constructor through
 * BlueDataUtils.getStringFromByte.
 */
package com.pelretra.btlib.bean.btresult;

import com.pelretra.btlib.bluetooth.BlueDataUtils;

/**
 * 0x35 reply body: the module's IMEI in ASCII, 0xFF bytes left out.
 */
public class NBIMEICodeResult {

    /**
     * Stays empty when the body is null.
     */
    private String imeiCode = "";

    public NBIMEICodeResult(byte[] bodyData) {
        if (bodyData != null) imeiCode = BlueDataUtils.getStringFromByte(bodyData);
    }

    public String getImeiCode() {
        return imeiCode;
    }
}
