/*
 * Both calls share one callback builder. A 2xx reply gives onSuccess with the given fixed text,
 * and an error reply gives onFail with text taken from its error body. A network failure gives
 * onError with a message from the Throwable, and onComplete follows each case.
 */
package com.pelretra.belnevia.forget.model;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.params.ForgetParams;
import com.pelretra.belnevia.bean.result.SuccessResult;
import com.pelretra.belnevia.forget.contract.ForgetContract;
import com.pelretra.belnevia.netcore.NetWorkExceptionAPIs;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.utils.MD5Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 忘记密码：发送验证码、重设密码（密码以 MD5 提交，与登录一致）
 */
public class ForgetModel implements ForgetContract.Model {

    @Override
    public void sendVerificationCode(String phone, CallBackListener<String> listener) {
        // The second argument is the same fixed value on every request.
        NetworkRequest.getMainInstance().sendVerificationCode(phone, "abcd").enqueue(callback(listener, "发送成功"));
    }

    @Override
    public void resetPassword(String phone, String code, String password, CallBackListener<String> listener) {
        ForgetParams params = new ForgetParams();
        params.setPhonenumber(phone);
        params.setCode(code);
        // The password is hashed with MD5Util before it is put into the params; the plain value is
        // never sent.
        params.setPassword(MD5Util.MD5(password));
        NetworkRequest.getMainInstance().resetPassword(params).enqueue(callback(listener, "密码已重置"));
    }

    /**
     * The SuccessResult body is never read; only the status decides the outcome.
     */
    private Callback<SuccessResult> callback(final CallBackListener<String> listener, final String success) {
        return new Callback<SuccessResult>() {
            @Override
            public void onResponse(Call<SuccessResult> call, Response<SuccessResult> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(success);
                } else {
                    listener.onFail(NetWorkExceptionAPIs.getErrorBody(response.errorBody()));
                }
                listener.onComplete();
            }

            @Override
            public void onFailure(Call<SuccessResult> call, Throwable t) {
                listener.onError(NetWorkExceptionAPIs.getErrorMsg(t));
                listener.onComplete();
            }
        };
    }
}
