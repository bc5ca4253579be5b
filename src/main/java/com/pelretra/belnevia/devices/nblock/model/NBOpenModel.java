/*
 * Sends a remote open-door command for a device through the main network instance and reports the
 * outcome. remoteOpen copies the device id, type and both stored passwords into an OperateParams
 * with a fixed operate value and open type, then enqueues it. The callback calls onSuccess(true),
 * onFail with the server's error body text, or onError, each followed by onComplete.
 */
package com.pelretra.belnevia.devices.nblock.model;

import com.google.gson.Gson;
import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.params.OperateParams;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.SuccessResult;
import com.pelretra.belnevia.devices.nblock.contract.NBOpenContract;
import com.pelretra.belnevia.netcore.NetWorkExceptionAPIs;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.log.LgUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * NB锁 远程开门
 *
 */

public class NBOpenModel implements NBOpenContract.Model {

    @Override
    public void remoteOpen(DeviceResult mbSetting, CallBackListener callBackListener) {

        // Without a device or an open password nothing is sent and the listener is never called,
        // so no onComplete arrives either.
        if (mbSetting != null && mbSetting.getBtopenpassword() != null) {
            OperateParams operatePram = new OperateParams();
            operatePram.setDeviceid(mbSetting.getDeviceid());
            operatePram.setType(mbSetting.getDevicetype());
            operatePram.setOperate("opendoor");
            operatePram.setPassword(mbSetting.getBtpassword());
            operatePram.setOpenpassword(mbSetting.getBtopenpassword());
            operatePram.setOpentype("02");

            LgUtil.d("NBOpenModel", "remoteOpen == deviceid:" + mbSetting.getDeviceid() + " type:" + mbSetting.getDevicetype());
            // Unlike the instruction calls, this request takes only the token and no IP and port
            // argument.
            NetworkRequest.getMainInstance().operateDevice(UserUtil.getRCToken(), operatePram).enqueue(new Callback<SuccessResult>() {
                @Override
                public void onResponse(Call<SuccessResult> call, Response<SuccessResult> response) {
                    if (callBackListener == null) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        callBackListener.onSuccess(true);
                        callBackListener.onComplete();
                    } else {
                        // A non-successful HTTP reply passes the parsed error body text to onFail.
                        callBackListener.onFail(NetWorkExceptionAPIs.getErrorBody(response.errorBody()));
                        callBackListener.onComplete();
                    }
                }

                @Override
                public void onFailure(Call<SuccessResult> call, Throwable t) {
                    if (callBackListener == null) {
                        return;
                    }
                    callBackListener.onError(NetWorkExceptionAPIs.getErrorMsg(t));
                    callBackListener.onComplete();
                }
            });
        }
    }
}
