/*
 * Keeps the leading result byte of the upgrade-finished reply; a null or empty body leaves 0.
 */
package com.pelretra.btlib.bean.btresult;

/**
 * 0x39 reply body: [result][devId 20]. The result is 1 when the new firmware runs.
 */
public class NBLockUpgradeResult {

    private int result;

    public NBLockUpgradeResult(byte[] bodyData) {
        if (bodyData != null && bodyData.length > 0) result = bodyData[0] & 0xff;
    }

    public int getResult() {
        return result;
    }
}
