package com.pelretra.belnevia.devices.lock.model;

import android.content.Context;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.params.BindSensor2RCParams;
import com.pelretra.belnevia.bean.params.ScanDeviceParams;
import com.pelretra.belnevia.devices.devcontract.BindDeviceContract;
import com.pelretra.belnevia.devices.devcontract.ScanDeviceContract;
import com.pelretra.belnevia.devices.devmodel.BindDeviceModel;
import com.pelretra.btlib.utils.BluDeviceResult;

/**
 * Wi-Fi 门锁：配网的 Wi-Fi 名称和密码随绑定请求交给服务器，门锁连上网络后由服务器下发。
 */
public class ScanLockModel implements ScanDeviceContract.Model {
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
        // 扫码页不带设备号过来（ConfigWIFIActivity 的 "sensor" 只在网关流程中有），取扫码时服务器返回的设备
        bindParams.setDeviceid(params.getDeviceId() != null ? params.getDeviceId()
                : BluDeviceResult.getDeviceResult().getDeviceid());
        bindParams.setType(params.getDeviceType());
        bindParams.setKey(params.getApSsid() + "&" + params.getApPassword());
        bindParams.setPgroup("superuser");
        bindParams.setTimelimit("0");
        bindParams.setMode("single");
        if (onProgressListener != null) {
            onProgressListener.onProgress("正在绑定Wi-Fi门锁...");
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
