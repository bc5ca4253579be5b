/*
 * Declares the model call that sends a bind request to the server and reports the outcome through
 * a CallBackListener.
 */
package com.pelretra.belnevia.devices.devcontract;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.params.BindSensor2RCParams;

/**
 * 在服务器上绑定设备
 */
public interface BindDeviceContract {

    interface Model {

        void bindDevice(BindSensor2RCParams bindSensor2RCParams, CallBackListener listener);
    }
}
