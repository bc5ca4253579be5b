/*
 * Sends the editrefusetime operation for one device and turns the Retrofit outcome into
 * CallBackListener calls.
 */
package com.pelretra.belnevia.devices.gate.model;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.params.OperateParams;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.SuccessResult;
import com.pelretra.belnevia.devices.gate.contract.GateEditRefuseTimeContract;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.utils.UserUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GateEditRefuseTimeModel implements GateEditRefuseTimeContract.Model {

    @Override
    public void editRefuseTime(DeviceResult deviceResult, String time, final CallBackListener callBackListener) {
        OperateParams params = new OperateParams();
        params.setDeviceid(deviceResult.getDeviceid());
        params.setType(deviceResult.getDevicetype());
        params.setOperate("editrefusetime");
        // The time string goes out as given; no range or format is checked here.
        params.setRefusetime(time);
        NetworkRequest.getMainInstance().editRefuseTime(UserUtil.getRCToken(), params).enqueue(new Callback<SuccessResult>() {
            @Override
            public void onResponse(Call<SuccessResult> call, Response<SuccessResult> response) {
                // Success means an HTTP 2xx status; the body, which may be null, is passed on
                // unread.
                if (response.isSuccessful()) {
                    callBackListener.onSuccess(response.body());
                } else {
                    callBackListener.onFail("修改失败");
                }
                // onComplete follows both onSuccess and onFail here, and it also follows onError
                // below, so a listener can rely on it as the last call.
                callBackListener.onComplete();
            }

            @Override
            public void onFailure(Call<SuccessResult> call, Throwable t) {
                // Network failures use onError, not onFail, so a listener can tell them apart from
                // a server rejection.
                callBackListener.onError("连接服务器失败");
                callBackListener.onComplete();
            }
        });
    }
}
