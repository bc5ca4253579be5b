/*
 * Each method builds a request and enqueues it on a NetworkRequest instance with the user's RC
 * token, then maps the reply onto the listener. Success carries data; an HTTP error gives onFail
 * with a fixed message; a network failure gives onError. onComplete follows every outcome.
 */
package com.pelretra.belnevia.devices.sensor.model;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.params.OperateParams;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.SensorSilentResult;
import com.pelretra.belnevia.bean.result.SuccessResult;
import com.pelretra.belnevia.devices.sensor.contract.SensorContract;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.utils.DeviceUtil;
import com.pelretra.belnevia.utils.IPsUtil;
import com.pelretra.belnevia.utils.UserUtil;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Records come from operate "checklogs" (SensorRecordResult, NBSmokeRecordResult for NB smoke), the silence state from the platform's device
 * parameters, and silencing is operate "silence" with switch "1" (silent) or "0".
 */
public class SensorModel implements SensorContract.Model {

    @Override
    public void getRecords(DeviceResult deviceResult, final CallBackListener callBackListener) {
        OperateParams params = new OperateParams();
        params.setType(deviceResult.getDevicetype());
        params.setDeviceid(deviceResult.getDeviceid());
        params.setOperate("checklogs");
        // The same 50 / -50 window is sent on every call, so a refresh never pages further.
        params.setLimit("50");
        params.setOffset("-50");
        // One callback serves both endpoints, so both replies are handled as a raw ArrayList.
        Callback callback = new Callback<ArrayList>() {
            @Override
            public void onResponse(Call<ArrayList> call, Response<ArrayList> response) {
                if (response.isSuccessful()) {
                    // An empty body on a successful reply becomes an empty list, so on success the
                    // view always receives a non-null list.
                    callBackListener.onSuccess(response.body() == null ? new ArrayList() : response.body());
                } else {
                    callBackListener.onFail("请求失败");
                }
                // Runs after success and failure alike.
                callBackListener.onComplete();
            }

            @Override
            public void onFailure(Call<ArrayList> call, Throwable t) {
                // A network failure reports a fixed text whatever the Throwable.
                callBackListener.onError("连接服务器失败");
                callBackListener.onComplete();
            }
        };
        // NB smoke alarms answer in their own record format.
        if (DeviceUtil.DeviceType.NBSMOKE.getName().equals(deviceResult.getDevicetype())) {
            // Both endpoints get the same params and token; only the call differs.
            NetworkRequest.getMainInstance().getNBSmokeChecklogs(UserUtil.getRCToken(), params).enqueue(callback);
        } else {
            NetworkRequest.getMainInstance().operateChecklogs(UserUtil.getRCToken(), params).enqueue(callback);
        }
    }

    @Override
    public void getDeviceParams(DeviceResult deviceResult, final CallBackListener callBackListener) {
        // Uses the extra instance with the configured IP and port instead of the operate endpoint,
        // and sends only the device id.
        NetworkRequest.getExtraInstance().getDeviceParams(IPsUtil.getIpPort(), UserUtil.getRCToken(), deviceResult.getDeviceid())
                .enqueue(new Callback<SensorSilentResult>() {
                    @Override
                    public void onResponse(Call<SensorSilentResult> call, Response<SensorSilentResult> response) {
                        // A successful reply with no body counts as a failure, so the listener
                        // only ever gets a real Boolean.
                        if (response.isSuccessful() && response.body() != null) {
                            callBackListener.onSuccess(response.body().isSilent());
                        } else {
                            callBackListener.onFail("获取设备参数失败");
                        }
                        callBackListener.onComplete();
                    }

                    @Override
                    public void onFailure(Call<SensorSilentResult> call, Throwable t) {
                        callBackListener.onError("连接服务器失败");
                        callBackListener.onComplete();
                    }
                });
    }

    @Override
    public void setDeviceParams(DeviceResult deviceResult, final boolean silent, final CallBackListener callBackListener) {
        OperateParams params = new OperateParams();
        params.setType(deviceResult.getDevicetype());
        params.setDeviceid(deviceResult.getDeviceid());
        params.setOperate("silence");
        params.set_switch(silent ? "1" : "0");
        // The body is not inspected; any 2xx status counts as success.
        NetworkRequest.getMainInstance().operateDevice(UserUtil.getRCToken(), params).enqueue(new Callback<SuccessResult>() {
            @Override
            public void onResponse(Call<SuccessResult> call, Response<SuccessResult> response) {
                if (response.isSuccessful()) {
                    // The listener gets back the value that was requested, not one read from the
                    // reply.
                    callBackListener.onSuccess(silent);
                } else {
                    callBackListener.onFail("设置失败");
                }
                callBackListener.onComplete();
            }

            @Override
            public void onFailure(Call<SuccessResult> call, Throwable t) {
                callBackListener.onError("连接服务器失败");
                callBackListener.onComplete();
            }
        });
    }
}
