/*
 * Chooses the base URL for PelretraApi and tells a CallBackListener whether it could. getIps uses
 * a fixed test address when DeviceUtil.isTest is set, and otherwise the address IPsUtil already
 * holds. If that address is non-empty, it initialises the network and reports at once, then still
 * calls getNetIp with a null listener so the server lookup runs with no callbacks. When no address
 * is held, getNetIp does the lookup and is the one that reports to the listener, asynchronously
 * through Retrofit's enqueue.
 */
package com.pelretra.belnevia.welcome.model;

import android.text.TextUtils;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.PelretraApi;
import com.pelretra.belnevia.VApplication;
import com.pelretra.belnevia.bean.result.IPSResult;
import com.pelretra.belnevia.netcore.NetWorkInterceptorCallBackListener;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.utils.DeviceUtil;
import com.pelretra.belnevia.utils.IPsUtil;
import com.pelretra.belnevia.welcome.contract.IPsContract;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Resolves the API base URL and initialises PelretraApi with it before any listener callback, so
 * callers can send requests as soon as onSuccess arrives.
 */
public class IPsModel implements IPsContract.Model {

    @Override
    public void getIps(CallBackListener<String> listener) {
        String ips;
        if (DeviceUtil.isTest){
            ips = "http://test.backend.example:3000/v1/";
        }else {
            ips = IPsUtil.getIpPortWithVersion();
        }
        if (!TextUtils.isEmpty(ips)) {
            // The cast throws ClassCastException if the application object does not implement
            // NetWorkInterceptorCallBackListener.
            PelretraApi.initNetwork(ips,
                    (NetWorkInterceptorCallBackListener) VApplication.getInstance());
            listener.onSuccess(ips);
            listener.onComplete();
            // With a null listener, the lookup still re-initialises the network when it succeeds
            // but calls nothing back, because this listener has already received onComplete.
            getNetIp(null);
        } else {
            getNetIp(listener);
        }
    }

    /**
     * Every branch that reaches a non-null listener calls exactly one of onSuccess, onFail or
     * onError, and then onComplete.
     */
    private void getNetIp(CallBackListener<String> listener) {
        NetworkRequest.getEncryptExtraInstance().getIPs("abcd").enqueue(new Callback<IPSResult>() {
            @Override
            public void onResponse(Call<IPSResult> call, Response<IPSResult> response) {
                if (response.isSuccessful()) {
                    IPSResult result = response.body();
                    if (result != null && !TextUtils.isEmpty(result.getIp())) {
                        String ips;
                        if (DeviceUtil.isTest){
                            ips = "http://test.backend.example:3000/v1/";
                        }else {
                            ips = IPsUtil.ipFilter("abcd", result.getIp());
                        }
                        PelretraApi.initNetwork(ips,
                                (NetWorkInterceptorCallBackListener) VApplication.getInstance());
                        if (listener != null) {
                            // Reports an empty string, not the chosen URL as the direct path in
                            // getIps does.
                            listener.onSuccess("");
                            listener.onComplete();
                        }
                    } else {
                        if (listener != null) {
                            listener.onFail("");
                            listener.onComplete();
                        }
                    }

                } else {
                    if (listener != null) {
                        listener.onFail(response.code()+"");
                        listener.onComplete();
                    }
                }
            }

            @Override
            public void onFailure(Call<IPSResult> call, Throwable t) {
                if (listener != null) {
                    listener.onError(t.getMessage());
                    listener.onComplete();
                }

            }
        });

    }
}
