/*
 * Declares only a Model role: it takes the device, the password to share and the recipient's
 * number, and reports through the given CallBackListener.
 */
package com.pelretra.belnevia.devices.offlinelock.contract;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.result.DeviceResult;

/**
 * Shares a password with a phone number by SMS (operate "sharepassword").
 */
public interface SendMessageContract {
    interface Model {
        void sendMessageParams(DeviceResult deviceResult, String password, String phonenumber, CallBackListener callBackListener);
    }
}
