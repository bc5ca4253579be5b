/*
 * Points an OkHttp request that carries a baseUrl header at that URL's scheme, host and port,
 * keeps the request's path and query, and drops the header before the request goes on.
 */
package com.pelretra.belnevia.netcore;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 把请求头 baseUrl 中的协议、主机和端口换到请求地址上，并去掉该请求头。
 */
public class BaseUrlInterceptorForOther implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String baseUrl = request.header("baseUrl");
        // A missing or empty header passes the request through untouched.
        if (TextUtils.isEmpty(baseUrl)) {
            return chain.proceed(request);
        }
        HttpUrl base = HttpUrl.parse(baseUrl);
        // A header that does not parse as a URL is still removed, and the URL stays as it was.
        if (base == null) {
            return chain.proceed(request.newBuilder().removeHeader("baseUrl").build());
        }
        HttpUrl url = request.url().newBuilder()
                .scheme(base.scheme())
                .host(base.host())
                .port(base.port())
                .build();
        return chain.proceed(request.newBuilder().removeHeader("baseUrl").url(url).build());
    }
}
