/*
 * Gives the base server-bind flow its progress text and the scanned fields that are copied into
 * the bind request.
 */
package com.pelretra.belnevia.devices.nblock.model;

import com.pelretra.belnevia.bean.params.BindSensor2RCParams;
import com.pelretra.belnevia.bean.params.ScanDeviceParams;
import com.pelretra.belnevia.devices.devmodel.ServerBindScanModel;

/**
 * NB 门禁：蓝牙名称、MAC 和新的蓝牙密码随绑定请求交给服务器。
 */
public class ScanNBGateModel extends ServerBindScanModel {

    @Override
    protected String progressText() {
        return "正在绑定NB门禁...";
    }

    @Override
    protected void fillParams(BindSensor2RCParams bindParams, ScanDeviceParams params) {
        bindParams.setMac(params.getMac());
        bindParams.setBtname(params.getBtname());
        // The Bluetooth password sent is the scanned params' new password, not any earlier one.
        bindParams.setBtpassword(params.getNewpassword());
    }
}
