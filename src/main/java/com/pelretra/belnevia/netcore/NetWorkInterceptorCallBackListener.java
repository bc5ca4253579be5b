/*
 * Two argument-free callbacks; implementers decide what each status triggers.
 */
package com.pelretra.belnevia.netcore;

/**
 * 网络拦截器的回调：401 时 token 失效，403 时没有权限
 */
public interface NetWorkInterceptorCallBackListener {

    void tokenError();

    void withoutPermission();
}
