/*
 * Ties the refuse-time screen, presenter and model together: the presenter passes the device and
 * time to the model, whose CallBackListener result ends in one of the two View calls.
 */
package com.pelretra.belnevia.devices.gate.contract;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.result.DeviceResult;

/**
 * Sets how long a gate refuses to open again (operate "editrefusetime").
 */
public interface GateEditRefuseTimeContract {
    interface View {
        void editRefuseTimeSuccess();

        void editRefuseTimeFail(String msg);
    }

    interface Presenter {
        void editRefuseTime(DeviceResult deviceResult, String time);
    }

    interface Model {
        void editRefuseTime(DeviceResult deviceResult, String time, CallBackListener callBackListener);
    }
}
