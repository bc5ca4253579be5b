/*
 * Reuses ServerBindScanModel unchanged apart from progressText; unlike the sensor model it adds
 * nothing to the bind parameters.
 */
package com.pelretra.belnevia.devices.offlinelock.model;

import com.pelretra.belnevia.devices.devmodel.ServerBindScanModel;

/**
 * 离线锁：无需扫描，直接在服务器上绑定。
 */
public class ScanOfflineLockModel extends ServerBindScanModel {

    @Override
    protected String progressText() {
        return "正在绑定离线锁...";
    }
}
