/*
 * Binds a device of a given id and type, with no scanning involved. scanDevice records the id,
 * type and callback, then at once submits one bind request through BindDeviceModel. Its outcome
 * reaches the caller only through that callback, and the stop and progress methods are empty.
 */
package com.pelretra.belnevia.devices.nblock.model;

import android.content.Context;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.params.BindSensor2RCParams;
import com.pelretra.belnevia.bean.params.ScanDeviceParams;
import com.pelretra.belnevia.devices.devcontract.BindDeviceContract;
import com.pelretra.belnevia.devices.devcontract.ScanDeviceContract;
import com.pelretra.belnevia.devices.devmodel.BindDeviceModel;

public class ScanElectricitymeterModel implements ScanDeviceContract.Model {
    private static final String TAG = "ScanElectricitymeterModel";
    private BindDeviceContract.Model bindDeviceModel = new BindDeviceModel();
    private String deviceId;
    private CallBackListener listener;
    private String type;

    @Override
    public void scanDevice(ScanDeviceParams params, Context context, CallBackListener listener) {
        deviceId = params.getDeviceId();
        this.listener = listener;
        type = params.getDeviceType();
        bindDevice();
    }

    @Override
    public void stopScan() {

    }

    @Override
    public void setOnProgressListener(ScanDeviceContract.OnProgressListener onProgressListener) {

    }

    /**
     * Uses the fields set by the latest scanDevice call, fixing the group to superuser, the time
     * limit to "0" and the mode to single.
     */
    private void bindDevice() {
        BindSensor2RCParams bindParams = new BindSensor2RCParams();
        bindParams.setDeviceid(deviceId);
        bindParams.setType(type);
        bindParams.setPgroup("superuser");
        bindParams.setTimelimit("0");
        bindParams.setMode("single");
        bindDeviceModel.bindDevice(bindParams, listener);
    }
}
