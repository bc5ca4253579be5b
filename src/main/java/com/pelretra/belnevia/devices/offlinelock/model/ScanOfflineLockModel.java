package com.pelretra.belnevia.devices.offlinelock.model;

import android.content.Context;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.params.BindSensor2RCParams;
import com.pelretra.belnevia.bean.params.ScanDeviceParams;
import com.pelretra.belnevia.devices.devcontract.BindDeviceContract;
import com.pelretra.belnevia.devices.devcontract.ScanDeviceContract;
import com.pelretra.belnevia.devices.devmodel.BindDeviceModel;

/**
 * 离线锁：无需扫描，直接在服务器上绑定。
 */
public class ScanOfflineLockModel implements ScanDeviceContract.Model {
    private BindDeviceContract.Model bindDeviceModel = new BindDeviceModel();
    private ScanDeviceContract.OnProgressListener onProgressListener;
    private boolean stopped;

    @Override
    public void setOnProgressListener(ScanDeviceContract.OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    @Override
    public void scanDevice(ScanDeviceParams params, Context context, CallBackListener listener) {
        stopped = false;
        BindSensor2RCParams bindParams = new BindSensor2RCParams();
        bindParams.setDeviceid(params.getDeviceId());
        bindParams.setType(params.getDeviceType());
        bindParams.setPgroup("superuser");
        bindParams.setTimelimit("0");
        bindParams.setMode("single");
        if (onProgressListener != null) {
            onProgressListener.onProgress("正在绑定离线锁...");
        }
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
