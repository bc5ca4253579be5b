/*
 * Sends the two registration requests through NetworkRequest.getExtraInstance() with Retrofit's
 * enqueue and reports each outcome to the caller's CallBackListener as one plain message string.
 * Every path ends with onComplete after exactly one of onSuccess, onFail or onError. So a caller
 * can put cleanup in onComplete.
 */
package com.pelretra.belnevia.regist.model;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.params.RegistParams;
import com.pelretra.belnevia.bean.result.RegistResult;
import com.pelretra.belnevia.bean.result.SuccessResult;
import com.pelretra.belnevia.netcore.NetWorkExceptionAPIs;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.regist.contract.RegisterContract;
import com.pelretra.utils.MD5Util;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 注册：发送验证码、提交注册（密码以 MD5 提交，与登录一致）
 */
public class RegisterModel implements RegisterContract.Model {

    @Override
    public void sendVerificationCode(String phone, final CallBackListener<String> listener) {
        // The server reads the number under the key "phonenumber"; a different key would not reach
        // it.
        HashMap<String, String> params = new HashMap<>();
        params.put("phonenumber", phone);
        NetworkRequest.getExtraInstance().sendVerificationCode(params).enqueue(new Callback<SuccessResult>() {
            @Override
            public void onResponse(Call<SuccessResult> call, Response<SuccessResult> response) {
                if (response.isSuccessful()) {
                    // The response body is not read here; on any 2xx the listener gets a fixed
                    // success text.
                    listener.onSuccess("发送成功");
                } else {
                    // Non-2xx: the text comes from the server's error body, so the message depends
                    // on what the server wrote.
                    listener.onFail(NetWorkExceptionAPIs.getErrorBody(response.errorBody()));
                }
                listener.onComplete();
            }

            @Override
            public void onFailure(Call<SuccessResult> call, Throwable t) {
                // onFailure means no HTTP response arrived at all, for example no network or a
                // timeout, so this goes to onError and not to onFail.
                listener.onError(NetWorkExceptionAPIs.getErrorMsg(t));
                listener.onComplete();
            }
        });
    }

    @Override
    public void doRegister(String phone, String code, String password, String registrationId, final CallBackListener<String> listener) {
        RegistParams params = new RegistParams();
        params.setPhonenumber(phone);
        params.setCode(code);
        // Only the MD5 digest of the password is sent, never the plain text. The server must
        // therefore get the same digest from login.
        params.setPassword(MD5Util.MD5(password));
        params.setRegisteredid(registrationId);
        NetworkRequest.getExtraInstance().doRegist(params).enqueue(new Callback<RegistResult>() {
            @Override
            public void onResponse(Call<RegistResult> call, Response<RegistResult> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess("注册成功");
                } else if (response.code() == 409) {
                    listener.onFail("该手机号已注册");
                } else if (response.code() == 400) {
                    listener.onFail("验证码错误");
                } else {
                    listener.onFail("注册失败,code:" + response.code());
                }
                listener.onComplete();
            }

            @Override
            public void onFailure(Call<RegistResult> call, Throwable t) {
                listener.onError(NetWorkExceptionAPIs.getErrorMsg(t));
                listener.onComplete();
            }
        });
    }
}
