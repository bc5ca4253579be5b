/*
 * Declares the callbacks a scan-to-add screen gets after activating a device by id, GPS and
 * location, and the presenter call that starts activation.
 */
package com.pelretra.belnevia.devices.devcontract;

import com.pelretra.belnevia.bean.result.ActiviteDevicesResult;

/**
 * 激活设备（扫码添加设备时）
 */
public interface ActivateDeviceContract {

    interface View {

        void activateDeviceSuccess(ActiviteDevicesResult result);

        void activateDeviceFail(String error);
    }

    interface Presenter {

        void activateDevice(String deviceId, String gps, String location);
    }
}
