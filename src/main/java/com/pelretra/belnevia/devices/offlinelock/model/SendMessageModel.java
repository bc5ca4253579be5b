/*
 * Asks the server to share a password for a device with a phone number and reports the outcome to
 * a listener. The listener gets onSuccess or onFail according to the HTTP status, or onError when
 * the call itself fails, each followed by onComplete.
 */
package com.pelretra.belnevia.devices.offlinelock.model;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.params.OperateParams;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.SuccessResult;
import com.pelretra.belnevia.devices.offlinelock.contract.SendMessageContract;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.log.LgUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SendMessageModel implements SendMessageContract.Model {
    @Override
    public void sendMessageParams(DeviceResult mDeviceResult, String onlinePassword, String phonenumber, CallBackListener callBackListener) {
        LgUtil.d("SendMessageModel", ", sendMessageParams()");
        OperateParams operateParams = new OperateParams();
        operateParams.setOperate("sharepassword");
        operateParams.setCcode("abcd");
        operateParams.setSharepassword(onlinePassword);
        operateParams.setDeviceid(mDeviceResult.getDeviceid());
        // Strips only spaces from the phone number, so "12 34 56" becomes "123456" and other
        // separators stay. A null phonenumber throws here, before any request is sent.
        operateParams.setPhonenumber(phonenumber.replace(" ", ""));
        operateParams.setType(mDeviceResult.getDevicetype());
        NetworkRequest.getMainInstance().operateDevice(UserUtil.getRCToken(), operateParams)
                .enqueue(new Callback<SuccessResult>() {
                    @Override
                    public void onResponse(Call<SuccessResult> call, Response<SuccessResult> response) {
                        // With no listener the response is ignored.
                        if(callBackListener == null)
                            return;
                        // Success depends only on the HTTP status, and the SuccessResult body is
                        // never read.
                        if(response.isSuccessful()){
                            callBackListener.onSuccess("");
                        }else {
                            callBackListener.onFail("");
                        }
                        callBackListener.onComplete();

                    }

                    @Override
                    public void onFailure(Call<SuccessResult> call, Throwable t) {
                        // A call that fails without any response is reported through onError, and
                        // then onComplete follows.
                        if(callBackListener!=null){
                            callBackListener.onError("");
                            callBackListener.onComplete();
                        }
                    }
                });
    }
}
