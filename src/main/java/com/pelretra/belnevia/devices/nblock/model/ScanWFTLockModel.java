/*
 * Implements the scan step for this lock type without any scanning. scanDevice copies the device
 * id and type from the params, keeps the caller's listener and at once sends a bind request
 * through BindDeviceModel, which reports its result to that listener. Progress listeners and
 * stopScan are accepted but have no effect.
 */
package com.pelretra.belnevia.devices.nblock.model;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.params.BindSensor2RCParams;
import com.pelretra.belnevia.bean.params.ScanDeviceParams;
import com.pelretra.belnevia.devices.devcontract.BindDeviceContract;
import com.pelretra.belnevia.devices.devcontract.ScanDeviceContract;
import com.pelretra.belnevia.devices.devmodel.BindDeviceModel;

public class ScanWFTLockModel implements ScanDeviceContract.Model {
    private static final String TAG = "ScanBraceletModel";

    /**
     * Created with the model, so each instance sends its bind requests through its own
     * BindDeviceModel.
     */
    private BindDeviceContract.Model bindDeviceModel = new BindDeviceModel();
    private String deviceId;
    private CallBackListener listener;
    private String type;

    @Override
    public void setOnProgressListener(ScanDeviceContract.OnProgressListener onProgressListener) {

    }

    /**
     * Reads deviceId, type and listener from fields, so it must run after scanDevice has filled
     * them in. The group "superuser", time limit "0", mode "single" and test "1" are fixed and
     * sent on every bind, whatever the scan params hold.
     */
    private void bindDevice() {
        BindSensor2RCParams bindSensor2RCParams = new BindSensor2RCParams();
        bindSensor2RCParams.setDeviceid(deviceId);
        bindSensor2RCParams.setType(type);
        bindSensor2RCParams.setPgroup("superuser");
        bindSensor2RCParams.setTimelimit("0");
        bindSensor2RCParams.setMode("single");
        bindSensor2RCParams.setTest("1");
        Log.d(TAG, "bindDevice params ==" + new Gson().toJson(bindSensor2RCParams));
        bindDeviceModel.bindDevice(bindSensor2RCParams, listener);
    }

    @Override
    public void stopScan() {

    }


    @Override
    public void scanDevice(ScanDeviceParams params, Context context, CallBackListener listener) {
        deviceId = params.getDeviceId();
        this.listener = listener;
        type = params.getDeviceType();
        // Binding starts in the same call, so the listener passed here gets the bind result rather
        // than any scan progress.
        bindDevice();
    }

}
