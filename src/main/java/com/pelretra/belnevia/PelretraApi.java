/*
 * Sets the main server address on NetworkRequest, then registers one listener as the interceptor
 * callback for both main and other requests.
 */
package com.pelretra.belnevia;

import com.pelretra.belnevia.netcore.NetWorkInterceptorCallBackListener;
import com.pelretra.belnevia.netcore.NetworkRequest;

/**
 * 网络初始化：主服务地址和拦截器回调
 */
public class PelretraApi {

    public static void initNetwork(String url, NetWorkInterceptorCallBackListener listener) {
        NetworkRequest.initMainRequest(url);
        NetworkRequest.addNetworkInterceptorCallBack(listener);
        NetworkRequest.addNetworkInterceptorForOtherCallBack(listener);
    }
}
