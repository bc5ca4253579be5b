/*
 * Inherits the whole server bind flow and overrides only the progress message shown while binding.
 */
package com.pelretra.belnevia.devices.nbdoorsensor.model;

import com.pelretra.belnevia.devices.devmodel.ServerBindScanModel;

/**
 * NB 门磁：设备直连 NB 网络，无需扫描，直接在服务器上绑定。
 */
public class ScanNbDoorSensorModel extends ServerBindScanModel {

    @Override
    protected String progressText() {
        return "正在绑定NB门磁...";
    }
}
