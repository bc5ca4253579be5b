/*
 * Sends device operate commands and feature data to the server and reports the results through a
 * CallBackListener. patchPassword enqueues one operate call and checks the status, the body and
 * the result string in that order. syncLocalPassword runs a list of operate calls one after
 * another with blocking execute() on an RxJava io thread. It stops at the first non-2xx reply and
 * delivers the outcome on the Android main thread. postFeature sends signed feature data through a
 * separate network instance and treats any 2xx reply as success.
 */
package com.pelretra.belnevia.devices.devmodel;

import android.accounts.NetworkErrorException;

import com.google.gson.Gson;
import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.params.FeatureParams;
import com.pelretra.belnevia.bean.params.OperateParams;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.FeatureResult;
import com.pelretra.belnevia.bean.result.SuccessResult;
import com.pelretra.belnevia.devices.devcontract.PasswordPatchContract;
import com.pelretra.belnevia.netcore.NetWorkExceptionAPIs;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.log.LgUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PasswordPatchModel implements PasswordPatchContract.Model {

    @Override
    public void patchPassword(DeviceResult deviceResult, OperateParams operateParams, CallBackListener listener) {

        LgUtil.d("PasswordPatchModel", ":patchPassword()");
        NetworkRequest.getMainInstance().operateDevice(UserUtil.getRCToken(), operateParams).enqueue(new Callback<SuccessResult>() {
            @Override
            public void onResponse(Call<SuccessResult> call, Response<SuccessResult> response) {
                // The body is logged before the null-listener check, so a non-2xx reply logs
                // "null" here.
                LgUtil.d("PasswordPatchModel", ":patchPassword()===" + new Gson().toJson(response.body()));

                if (listener == null) return;

                // Checks run in order: HTTP status, missing body, then result string. Each failure
                // reports onComplete and returns, so only one outcome is ever reported.
                if(!response.isSuccessful()){
                    listener.onFail(NetWorkExceptionAPIs.getErrorBody(response.errorBody()));
                    listener.onComplete();
                    return;
                }

                SuccessResult successResult = response.body();
                if (successResult == null) {
                    listener.onFail("服务器返回错误");
                    listener.onComplete();
                    return;
                }

                // Only the exact string "success" passes; a null or any other result counts as a
                // failure.
                if (!("success".equals(successResult.getResult()))) {
                    listener.onFail("服务器返回操作失败");
                    listener.onComplete();
                    return;
                }

                listener.onSuccess("操作成功");
                listener.onComplete();



            }

            @Override
            public void onFailure(Call<SuccessResult> call, Throwable t) {

                if (listener == null) return;

                // Converts the throwable into a readable message through NetWorkExceptionAPIs
                // rather than passing it raw.
                String errorMsg = NetWorkExceptionAPIs.getErrorMsg(t);
                listener.onError(errorMsg);
                listener.onComplete();
            }
        });

    }

    @Override
    public void syncLocalPassword(DeviceResult deviceResult, ArrayList<OperateParams> operateParams, CallBackListener listener) {
        // sync does its work at subscribe time. subscribeOn moves the blocking calls onto the io
        // scheduler, and observeOn delivers the listener calls on the main thread.
        sync(operateParams).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    // Results for individual operations are ignored; only the final completion or
                    // error reaches the listener.
                    @Override
                    public void onNext(Boolean aBoolean) {

                    }

                    // Reports the first failure, with the server's message. Operations already sent
                    // before it are not undone.
                    @Override
                    public void onError(Throwable e) {
                        listener.onError(e.getLocalizedMessage());
                        listener.onComplete();

                    }

                    @Override
                    public void onComplete() {
                        // Reached only after every operation returned 2xx; an empty list completes
                        // at once and also reports success.
                        listener.onSuccess(true);
                        listener.onComplete();

                    }
                });
    }

    /**
     * This Observable is cold: nothing is sent until it is subscribed, and each new subscription
     * resends the whole list.
     */
    Observable<Boolean> sync(ArrayList<OperateParams> operateParams) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {

                // Operations run in list order, and each one waits for the previous reply before
                // it is sent.
                for (OperateParams operateParams1 : operateParams) {

                    // execute() blocks the current thread and can throw on I/O failure;
                    // Observable.create routes any such exception to onError.
                    Response<SuccessResult> successResultResponse = NetworkRequest.getMainInstance().operateDevice(UserUtil.getRCToken(), operateParams1).execute();
                    // Only the HTTP status is checked here, so a 2xx reply whose result is not
                    // "success" still counts as done, unlike in patchPassword.
                    if (!successResultResponse.isSuccessful()) {
                        // The error body becomes the exception message, which onError reads back
                        // through getLocalizedMessage; return ends the loop so later operations
                        // are never sent.
                        emitter.onError(new NetworkErrorException(NetWorkExceptionAPIs.getErrorBody(successResultResponse.errorBody())));
                        return;
                    }
                    emitter.onNext(true);

                }


                emitter.onComplete();
            }
        });
    }



    @Override
    public void postFeature(String timestamp, String nonce, String appkey, String sign, FeatureParams featureParams, CallBackListener listener) {
        LgUtil.d("postFeature","FeatureParams"+new Gson().toJson(featureParams));
        // Uses the extra network instance with an explicit URL as the first argument; timestamp,
        // nonce, appkey and sign are passed through from the caller unchanged.
        NetworkRequest.getExtraInstance().Feature("https://203.0.113.10:443/v1/",
                timestamp, nonce, appkey, sign, featureParams).enqueue(new Callback<FeatureResult>() {
            @Override
            public void onResponse(Call<FeatureResult> call, Response<FeatureResult> response) {
                if (listener == null) return;
                if (!response.isSuccessful()) {
                    listener.onFail("请求失败");
                    listener.onComplete();
                    return;
                }

                // The body is only logged, never checked or handed to the listener, so any 2xx
                // reply reports success.
                FeatureResult featureResult = response.body();
                LgUtil.d("postFeature","body"+new Gson().toJson(featureResult));
                listener.onSuccess("成功");
                listener.onComplete();

            }

            @Override
            public void onFailure(Call<FeatureResult> call, Throwable t) {
                if (listener == null) return;
                // Transport failures get a fixed message, and the throwable's own text is dropped.
                listener.onError("请求服务器失败");
                listener.onComplete();
            }
        });

    }

}
