/*
 * Holds one open platform device parameter, the silent flag; it is a primitive boolean, so an
 * absent value reads as false.
 */
package com.pelretra.belnevia.bean.result;

/**
 * 开放平台设备参数
 */
public class SensorSilentResult {
    /**
     * 是否静默
     */
    private boolean silent;

    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }
}
