/*
 * Renames a device by sending an "editname" operate command carrying the device id, type and new
 * nickname. The asynchronous reply is reported through a CallBackListener. Each finished call
 * reports one of onSuccess, onFail or onError and then onComplete. Nothing is reported when the
 * listener is null.
 */
package com.pelretra.belnevia.devices.devmodel;

import android.util.Log;

import com.google.gson.Gson;
import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.params.OperateParams;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.SuccessResult;
import com.pelretra.belnevia.devices.devcontract.UpdateNickNameContract;
import com.pelretra.belnevia.netcore.NetWorkExceptionAPIs;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.utils.UserUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateNickNameModel implements UpdateNickNameContract.Model {

    @Override
    public void updateNickName(DeviceResult deviceResult, String newName, CallBackListener<String> back) {
        OperateParams params = new OperateParams();
        params.setDeviceid(deviceResult.getDeviceid());
        params.setOperate("editname");
        params.setType(deviceResult.getDevicetype());
        params.setNickname(newName);

        Log.d("UpdateNickNameModel", "params: " + new Gson().toJson(params));
        NetworkRequest.getMainInstance().operateDevice(UserUtil.getRCToken(), params).enqueue(new Callback<SuccessResult>() {
            @Override
            public void onResponse(Call<SuccessResult> call, Response<SuccessResult> response) {
                if (back == null) return;
                if (!response.isSuccessful()) {
                    // The HTTP status code is appended directly after the error body text with no
                    // separator, so a body message followed by 500 reads as one string.
                    back.onFail(NetWorkExceptionAPIs.getErrorBody(response.errorBody()) + response.code());
                    back.onComplete();
                    return;
                }

                SuccessResult successResult = response.body();
                // A null body, a null result and any result other than exactly "success" all
                // produce the same fixed failure message.
                if (successResult == null || successResult.getResult() == null || !("success".equals(successResult.getResult()))) {
                    back.onFail("修改失败");
                    back.onComplete();
                    return;
                }

                // On success the listener receives a fixed confirmation string, not the new name
                // or the server body.
                back.onSuccess("修改成功");
                back.onComplete();
            }

            @Override
            public void onFailure(Call<SuccessResult> call, Throwable t) {
                if (back == null) return;
                // Turns the transport failure into a readable message through NetWorkExceptionAPIs
                // before it reaches onError.
                String errorMsg = NetWorkExceptionAPIs.getErrorMsg(t);
                back.onError(errorMsg);
                back.onComplete();
            }
        });

    }




}
