/*
 * Sends a user's feedback text to the server as one asynchronous request and reports the result
 * through a CallBackListener. postFeedback fills a FeedbackParams from the message and the stored
 * user session, then enqueues the call. Each outcome calls exactly one of onSuccess, onFail or
 * onError, followed by onComplete.
 */
package com.pelretra.belnevia.personal.model;

import com.google.gson.Gson;
import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.params.FeedbackParams;
import com.pelretra.belnevia.bean.result.SuccessResult;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.personal.contract.FeedbackContract;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.log.LgUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackModel implements FeedbackContract.Model {

    @Override
    public void postFeedback(String message, final CallBackListener listener) {
        // The phone number, token and password all come from UserUtil, so a user session must
        // already be stored. The type and code fields are fixed values.
        FeedbackParams params = new FeedbackParams();
        params.setDetail(message);
        params.setCcode("abcd");
        params.setPhonenumber(UserUtil.getUsername());
        params.setType("1");
        LgUtil.d("FeedbackModel", "postFeedback params = " + new Gson().toJson(params));
        // set after logging so the password never reaches the log
        params.setPassword(UserUtil.getPassword());
        NetworkRequest.getEncryptExtraInstance()
                .feedback("http://feedback.example:6088/", UserUtil.getRCToken(), params)
                .enqueue(new Callback<SuccessResult>() {
                    @Override
                    public void onResponse(Call<SuccessResult> call, Response<SuccessResult> response) {
                        // With a null listener the outcome is dropped, but the request has still
                        // been sent.
                        if(listener == null) return;
                        // A non-2xx HTTP status is reported with onFail. Transport errors arrive
                        // in onFailure below and are reported with onError instead.
                        if(!response.isSuccessful()) {
                            listener.onFail("请求失败");
                            listener.onComplete();
                            return;
                        }
                        SuccessResult result = response.body();
                        listener.onSuccess("成功");
                        listener.onComplete();
                    }

                    @Override
                    public void onFailure(Call<SuccessResult> call, Throwable t) {
                        if(listener == null) return;
                        listener.onError("请求服务器失败");
                        listener.onComplete();
                    }
                });
    }
}
