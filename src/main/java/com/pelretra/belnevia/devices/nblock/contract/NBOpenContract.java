/*
 * Declares the roles for opening a lock remotely: the presenter passes the device to the model,
 * and the outcome reaches the view as remoteOpenSuccess or remoteOpenFail with a message.
 */
package com.pelretra.belnevia.devices.nblock.contract;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.result.DeviceResult;

/**
 * NB锁 远程开门
 */
public interface NBOpenContract {

    interface View {

        void remoteOpenSuccess();

        void remoteOpenFail(String fail);
    }

    interface Presenter {

        void remoteOpen(DeviceResult deviceResult);
    }

    interface Model {

        void remoteOpen(DeviceResult deviceResult, CallBackListener callBackListener);
    }
}
