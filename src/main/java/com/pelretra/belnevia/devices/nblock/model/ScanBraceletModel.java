/*
 * Binds a device of a given id and type, with no scanning involved. scanDevice stores the
 * request's id, type and callback, then immediately submits a bind request through
 * BindDeviceModel, with group, time limit and mode fixed. The result reaches the caller only
 * through that callback, and stopScan and setOnProgressListener do nothing.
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

public class ScanBraceletModel implements ScanDeviceContract.Model {

    private static final String TAG = "ScanBraceletModel";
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
     * Reads the fields that scanDevice has just set, so a second scanDevice call replaces the id,
     * type and callback used by the next bind; the request is logged as JSON before being sent.
     */
    private void bindDevice() {
        BindSensor2RCParams bindParams = new BindSensor2RCParams();
        bindParams.setDeviceid(deviceId);
        bindParams.setType(type);
        bindParams.setPgroup("superuser");
        bindParams.setTimelimit("0");
        bindParams.setMode("single");
        Log.d(TAG, "bindDevice params ==" + new Gson().toJson(bindParams));
        bindDeviceModel.bindDevice(bindParams, listener);
    }

}
