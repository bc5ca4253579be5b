/*
 * Adapts the shared server bind flow to Wi-Fi and LoRa locks: progressText supplies the bind
 * message, and fillParams completes the bind request from the scan parameters.
 */
package com.pelretra.belnevia.devices.lock.model;

import com.pelretra.belnevia.bean.params.BindSensor2RCParams;
import com.pelretra.belnevia.bean.params.ScanDeviceParams;
import com.pelretra.belnevia.devices.devmodel.ServerBindScanModel;
import com.pelretra.btlib.utils.BluDeviceResult;

/**
 * Wi-Fi 门锁：配网的 Wi-Fi 名称和密码随绑定请求交给服务器，门锁连上网络后由服务器下发。
 */
public class ScanLockModel extends ServerBindScanModel {

    @Override
    protected String progressText() {
        return "正在绑定Wi-Fi门锁...";
    }

    @Override
    protected void fillParams(BindSensor2RCParams bindParams, ScanDeviceParams params) {
        // 扫码页不带设备号过来（ConfigWIFIActivity 的 "sensor" 只在网关流程中有），取扫码时服务器返回的设备
        if (params.getDeviceId() == null) {
            bindParams.setDeviceid(BluDeviceResult.getDeviceResult().getDeviceid());
        }
        // LoRa 门锁（ConfigLORAActivity）的 id 和 key 与其他 LoRa 流程一样占 Wi-Fi 名称和密码的位置
        if (params.getLorakey() != null) {
            // Example: LoRa id "A1" with key "K9" gives the key "A1&K9"; the Wi-Fi branch joins
            // the SSID and password in the same way.
            bindParams.setKey(params.getLoraid() + "&" + params.getLorakey());
        } else {
            bindParams.setKey(params.getApSsid() + "&" + params.getApPassword());
        }
    }
}
