/*
 * Declares renaming a device. The presenter passes the device and new name to the model, whose
 * String callback ends in one view method taking a message and a success flag.
 */
package com.pelretra.belnevia.devices.devcontract;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.result.DeviceResult;

/**
 * 修改设备备注名
 */
public interface UpdateNickNameContract {

    interface View {

        void showUpdate(String info, boolean isSuccess);
    }

    interface Presenter {

        void UpdateLockNickName(DeviceResult deviceResult, String newName);
    }

    interface Model {

        void updateNickName(DeviceResult deviceResult, String newName, CallBackListener<String> back);
    }
}
