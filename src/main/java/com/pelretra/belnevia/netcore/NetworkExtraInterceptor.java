/*
 * Passes each request through an OkHttp chain unchanged and reacts only to a 401 response by
 * calling reLogin. reLogin posts tokenError to the main looper when a listener is set. Its handler
 * is created once and reused, so each 401 first clears whatever that handler still has queued.
 * getParam and generateResponse do the same body-to-text and decrypt-and-reshape conversions as
 * NetworkEncryptExtraInterceptor, except that getParam here catches every Exception.
 */
package com.pelretra.belnevia.netcore;

import android.os.Handler;
import android.os.Looper;

import com.pelretra.utils.CXAESUtil;

import java.io.IOException;
import java.net.URLDecoder;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.json.JSONObject;

public class NetworkExtraInterceptor implements Interceptor {
    private static final String TAG = "NetworkExtraInterceptor - 1--";
    private Handler mHandler;

    private NetWorkInterceptorCallBackListener netWorkInterceptorCallBackListener;

    public void setNetWorkInterceptorCallBackListener(NetWorkInterceptorCallBackListener netWorkInterceptorCallBackListener) {
        this.netWorkInterceptorCallBackListener = netWorkInterceptorCallBackListener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        long t1 = System.nanoTime();
        Request request = chain.request();

        // Only the status code is read; the body stays unconsumed for the caller.
        Response response = chain.proceed(request);
        if (response.code() == 401) {
            /**
             * 当返回401的时候，则全局处理退回登陆
             */
            reLogin();
        }

        return response;
    }


    private String getParam(RequestBody requestBody) {
        Buffer buffer = new Buffer();
        String body = "";
        try {
            requestBody.writeTo(buffer);
            body = URLDecoder.decode(buffer.readUtf8(), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return body;
    }


    /**
     * 用于重新登陆的功能
     */
    private void reLogin() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        //清空之前的任务
        mHandler.removeCallbacksAndMessages(null);

        // The post goes to the same handler that was just cleared, so several 401s arriving before
        // the main thread runs collapse into one pending tokenError. The null check runs on the
        // main thread at delivery time, so a listener set in between still receives it.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (netWorkInterceptorCallBackListener != null) {
                    netWorkInterceptorCallBackListener.tokenError();
                }
            }
        });
    }


    /**
     * 对于返回的加密字段进行解密操作
     *
     * @param string
     * @return
     */
    private String generateResponse(String string, final String methodName) {
        String response = string.trim();
        try {
            JSONObject jo = new JSONObject(response);
            response = jo.getString("data");
            response = CXAESUtil.Decrypt(response, "AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER");
        } catch (Exception e) {
            return string;
        }
        if (response == null) {
            return string;
        }
        response = response.trim();
        // Example: "x==-==y" becomes "x,y", then x,y once its first and last characters are
        // dropped, then [x,y].
        if (response.contains("==-==")) {
            response = response.replace("==-==", ",");
            response = response.substring(1, response.length() - 1);
            response = "[" + response + "]";
        }
        response = response.replaceAll("\\\\", "");
        if (response.startsWith("\"")) {
            response = response.substring(1);
        }
        if (response.endsWith("\"")) {
            response = response.substring(0, response.length() - 1);
        }
        if ("GET".equals(methodName)) {
            response = "[" + response + "]";
        }
        return response;
    }
}
