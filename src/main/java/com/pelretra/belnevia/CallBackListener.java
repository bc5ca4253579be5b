package com.pelretra.belnevia;

/**
 * model 层请求结果的回调
 */
public interface CallBackListener<T> {

    //请求成功
    void onSuccess(T data);

    //服务器返回失败
    void onFail(String fail);

    //请求出错（网络等）
    void onError(String error);

    //请求结束
    void onComplete();
}
