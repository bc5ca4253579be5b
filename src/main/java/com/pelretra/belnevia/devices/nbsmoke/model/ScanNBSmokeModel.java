/*
 * Only sets the progress text; the base class's server bind does all the rest.
 */
package com.pelretra.belnevia.devices.nbsmoke.model;

import com.pelretra.belnevia.devices.devmodel.ServerBindScanModel;

/**
 * NB 烟感：设备直连 NB 网络，无需扫描，直接在服务器上绑定。
 */
public class ScanNBSmokeModel extends ServerBindScanModel {

    @Override
    protected String progressText() {
        return "正在绑定NB烟感...";
    }
}
