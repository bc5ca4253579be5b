/*
 * Binds through ServerBindScanModel like the offline lock does, but overrides fillParams so that
 * the scanned gateway code goes into the bind parameters as the key.
 */
package com.pelretra.belnevia.devices.sensor.model;

import com.pelretra.belnevia.bean.params.BindSensor2RCParams;
import com.pelretra.belnevia.bean.params.ScanDeviceParams;
import com.pelretra.belnevia.devices.devmodel.ServerBindScanModel;

/**
 * 传感器（烟感、水浸、门窗、红外）：经网关接入，绑定时带上网关编码。
 */
public class ScanSensorModel extends ServerBindScanModel {

    @Override
    protected String progressText() {
        return "正在通过网关绑定传感器...";
    }

    @Override
    protected void fillParams(BindSensor2RCParams bindParams, ScanDeviceParams params) {
        bindParams.setKey(params.getGateway());
    }
}
