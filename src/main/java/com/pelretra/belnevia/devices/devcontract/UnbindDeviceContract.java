/*
 * Declares local and remote unbinding. Each presenter call has a matching model call that takes a
 * CallBackListener. The view gets a separate success callback for each kind of unbinding but only
 * one failure callback.
 */
package com.pelretra.belnevia.devices.devcontract;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.result.DeviceResult;

/**
 * 解绑设备：本地解绑（删除设备）与远程解绑
 */
public interface UnbindDeviceContract {

    interface View {

        //解绑成功
        void showUnbindDeviceSuccess();

        //远程解绑成功
        void showUnbindDSuccess();

        void showUnbindDeviceFail();
    }

    interface Presenter {

        void unbindDevice(DeviceResult deviceResult);

        void remoteUnbindDevice(DeviceResult deviceResult);
    }

    interface Model {

        void unbindDevice(DeviceResult deviceResult, CallBackListener listener);

        void remoteUnbindDevice(DeviceResult deviceResult, CallBackListener listener);
    }
}
