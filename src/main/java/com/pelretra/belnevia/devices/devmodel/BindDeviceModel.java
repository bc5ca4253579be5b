/*
 * Sends a bind request that links a device to the current user's token and turns the asynchronous
 * reply into calls on a CallBackListener. The Retrofit call is enqueued, so the listener methods
 * run later in the Callback. Each finished path calls one of onSuccess, onFail or onError and then
 * onComplete. Nothing is reported when the listener is null.
 */
package com.pelretra.belnevia.devices.devmodel;

import android.util.Log;

import com.google.gson.Gson;
import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.params.BindSensor2RCParams;
import com.pelretra.belnevia.bean.result.SuccessResult;
import com.pelretra.belnevia.devices.devcontract.BindDeviceContract;
import com.pelretra.belnevia.netcore.NetWorkExceptionAPIs;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.utils.UserUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BindDeviceModel implements BindDeviceContract.Model {

    @Override
    public void bindDevice(BindSensor2RCParams bindSensor2RCParams,CallBackListener listener) {
        // Lower-cases the id in place on the caller's params object, so the request, the log and
        // the id passed to onSuccess all carry the lower-cased form; for example "AB12" becomes
        // "ab12".
        bindSensor2RCParams.setDeviceid(bindSensor2RCParams.getDeviceid().toLowerCase());
        Log.d("BindDeviceModel","bindDevice  params =="+new Gson().toJson(bindSensor2RCParams));
        // The token is read from UserUtil on each call; enqueue returns at once and the reply
        // arrives in the callback.
        NetworkRequest.getMainInstance().bindDevice(UserUtil.getRCToken(),bindSensor2RCParams).enqueue(new Callback<SuccessResult>() {
            @Override
            public void onResponse(Call<SuccessResult> call, Response<SuccessResult> response) {

                if (listener==null)  return;

                // A 2xx reply still fails unless its body exists and its result is exactly
                // "success".
                if(response.isSuccessful()){
                    SuccessResult body = response.body();
                    if (body == null) {
                        listener.onFail("服务器返回错误,绑定设备失败" );
                        listener.onComplete();
                        return;
                    }

                    if ("success".equals(body.getResult())) {
                        // Hands back the lower-cased device id, not the server body.
                        listener.onSuccess(bindSensor2RCParams.getDeviceid());
                        listener.onComplete();
                    } else {
                        listener.onFail("服务器返回错误,绑定设备失败" );
                        listener.onComplete();
                    }
                }else{
                    // Known status codes map to fixed messages; any other non-2xx code, such as
                    // 403, falls through to the server's error body as read by
                    // NetWorkExceptionAPIs.
                    if(response.code()==404){
                        listener.onFail("设备未入库");
                    }else if(response.code()==400){
                        listener.onFail("该设备已被其他用户绑定，请联系该用户APP内解绑此设备。");
                    }else if(response.code()==500){
                        listener.onFail("服务器内部错误");
                    }else if(response.code()==401){
                        listener.onFail("数据过期，请重新登录");
                    }else {
                        listener.onFail(NetWorkExceptionAPIs.getErrorBody(response.errorBody()));
                    }
                    // A single onComplete runs after whichever status branch above was taken.
                    listener.onComplete();

                }


            }

            @Override
            public void onFailure(Call<SuccessResult> call, Throwable t) {
                if (listener!=null){
                    // Transport failures, where no HTTP reply arrived, go to onError rather than
                    // onFail, so callers can tell them apart from server refusals.
                    listener.onError(NetWorkExceptionAPIs.getErrorMsg(t));
                    listener.onComplete();
                }
            }
        });
    }
}
