/*
 * Sends the work mode change as an operate request carrying the device id and type, and maps the
 * Retrofit outcome onto the caller's CallBackListener, always ending with onComplete.
 */
package com.pelretra.belnevia.devices.nblock.model;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.params.OperateParams;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.SuccessResult;
import com.pelretra.belnevia.devices.nblock.contract.EditWorkContract;
import com.pelretra.belnevia.netcore.NetWorkExceptionAPIs;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.utils.UserUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 通过 operate "editworkmode" 修改设备工作模式
 */
public class EditWorkModel implements EditWorkContract.Model {

    @Override
    public void editWorkMode(DeviceResult deviceResult, String workmode, CallBackListener<String> back) {
        OperateParams params = new OperateParams();
        params.setDeviceid(deviceResult.getDeviceid());
        params.setType(deviceResult.getDevicetype());
        params.setOperate("editworkmode");
        params.setWorkmode(workmode);
        NetworkRequest.getMainInstance().operateDevice(UserUtil.getRCToken(), params).enqueue(new Callback<SuccessResult>() {
            @Override
            public void onResponse(Call<SuccessResult> call, Response<SuccessResult> response) {
                // A null callback still sends the request; only the result is dropped.
                if (back == null) return;
                SuccessResult body = response.body();
                // Success needs an HTTP success code, a body and a result equal to success;
                // anything else, such as a 500 or result fail, gives onFail.
                if (response.isSuccessful() && body != null && "success".equals(body.getResult())) {
                    back.onSuccess("设置成功");
                } else {
                    back.onFail("设置失败");
                }
                back.onComplete();
            }

            @Override
            public void onFailure(Call<SuccessResult> call, Throwable t) {
                if (back == null) return;
                // Transport errors, such as no network or a timeout, go to onError with text from
                // NetWorkExceptionAPIs instead of onFail.
                back.onError(NetWorkExceptionAPIs.getErrorMsg(t));
                back.onComplete();
            }
        });
    }
}
