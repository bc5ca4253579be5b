/*
 * Declares the view, presenter and model roles for changing a device's work mode; the model
 * reports the outcome as a message string through CallBackListener, which the view shows with a
 * success flag.
 */
package com.pelretra.belnevia.devices.nblock.contract;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.result.DeviceResult;

/**
 * 修改设备工作模式
 */
public interface EditWorkContract {

    interface View {
        void showUpdate(String info, boolean isSuccess);
    }

    interface Presenter {
        void editWorkMode(DeviceResult deviceResult, String workmode);
    }

    interface Model {
        void editWorkMode(DeviceResult deviceResult, String workmode, CallBackListener<String> back);
    }
}
