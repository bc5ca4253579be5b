/*
 * Serves as the scan model for devices that are bound on the server with no local search.
 * scanDevice builds a bind request from the scan parameters, reports one progress text, and
 * forwards the server's result to the caller's listener. Subclasses supply the progress text and
 * may add type-specific fields. stopScan only mutes the callbacks; it does not cancel a request
 * already sent.
 */
package com.pelretra.belnevia.devices.devmodel;

import android.content.Context;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.params.BindSensor2RCParams;
import com.pelretra.belnevia.bean.params.ScanDeviceParams;
import com.pelretra.belnevia.devices.devcontract.BindDeviceContract;
import com.pelretra.belnevia.devices.devcontract.ScanDeviceContract;

/**
 * 无需蓝牙扫描、直接在服务器上绑定的设备：提示进度后把绑定请求交给服务器。
 */
public abstract class ServerBindScanModel implements ScanDeviceContract.Model {
    private BindDeviceContract.Model bindDeviceModel = new BindDeviceModel();
    private ScanDeviceContract.OnProgressListener onProgressListener;
    private boolean stopped;

    //绑定时的进度提示
    protected abstract String progressText();

    //各类设备随绑定请求带上的参数
    protected void fillParams(BindSensor2RCParams bindParams, ScanDeviceParams params) {
    }

    @Override
    public void setOnProgressListener(ScanDeviceContract.OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    @Override
    public void scanDevice(ScanDeviceParams params, Context context, CallBackListener listener) {
        // Cleared on every call, so a model that was stopped earlier reports again for a new scan.
        stopped = false;
        BindSensor2RCParams bindParams = new BindSensor2RCParams();
        bindParams.setDeviceid(params.getDeviceId());
        bindParams.setType(params.getDeviceType());
        fillParams(bindParams, params);
        bindParams.setPgroup("superuser");
        bindParams.setTimelimit("0");
        bindParams.setMode("single");
        // Progress is reported once, before the request, and only if a listener was set before
        // scanDevice was called.
        if (onProgressListener != null) {
            onProgressListener.onProgress(progressText());
        }
        // Every callback is dropped once stopScan has run, so after stopping the caller hears
        // nothing, not even onComplete.
        bindDeviceModel.bindDevice(bindParams, new CallBackListener() {
            @Override
            public void onSuccess(Object data) {
                if (!stopped) listener.onSuccess(data);
            }

            @Override
            public void onFail(String fail) {
                if (!stopped) listener.onFail(fail);
            }

            @Override
            public void onError(String error) {
                if (!stopped) listener.onError(error);
            }

            @Override
            public void onComplete() {
                if (!stopped) listener.onComplete();
            }
        });
    }

    @Override
    public void stopScan() {
        stopped = true;
    }
}
