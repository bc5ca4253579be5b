/*
 * Builds and caches Retrofit service proxies for the app's back ends, one static field per client
 * setup. The main service is rebuilt whenever initMainRequest gets a different address. The four
 * extra services are each built once on first use and then reused. Construction uses
 * double-checked locking on the class with volatile fields, so other threads see a built proxy
 * only once it is fully constructed. The three interceptor objects are static and shared, so the
 * callback methods affect clients already built as well as later ones.
 */
package com.pelretra.belnevia.netcore;

import android.text.TextUtils;
import android.util.Log;

import com.pelretra.belnevia.netcore.encrypt.B.CustomConverterFactory;
import com.pelretra.belnevia.netcore.encrypt.T.CustomConverterFactoryForEncrypt;
import com.pelretra.belnevia.utils.IPsUtil;
import com.pelretra.log.LgUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkRequest {
    /**
     * Replaced, not cleared, when the address changes; callers that kept an older proxy keep using
     * the old base URL.
     */
    private static volatile NetworkMainService mainServerInstance;

    private static volatile NetworkExtraService extraServerInstance;

    private static volatile NetworkExtraService extraServerEncrypHttps;

    private static volatile NetworkExtraService extraServerEncrypHttps2;

    /**
     * The address mainServerInstance was built with; initMainRequest compares against it to decide
     * whether to rebuild.
     */
    private static volatile String mainAddress;

    private static volatile NetworkExtraService extraServerEncryptInstance;

    private static final String TAG = "NetWorkRequest";

    /**
     * Created once at class load and reused by every client built here; getExtraInstance,
     * getExtraInstanceT and getExtraInstanceT2 all share networkExtraInterceptor.
     */
    private static NetworkMainInterceptor networkMainInterceptor = new NetworkMainInterceptor();

    private static NetworkExtraInterceptor networkExtraInterceptor = new NetworkExtraInterceptor();

    private static NetworkEncryptExtraInterceptor networkEncryptExtraInterceptor = new NetworkEncryptExtraInterceptor();

    private NetworkRequest() {

    }

    /**
     * Rebuilds when no main service exists or the address differs from the last one. The check is
     * repeated inside the lock because another thread may have built the same address while this
     * one waited. A null address throws NullPointerException at equals. Retrofit's baseUrl rejects
     * a URL whose path does not end in a slash.
     */
    public static void initMainRequest(String address) {
        LgUtil.d(TAG, "initMainRequest:" + address);
        if (mainServerInstance == null || !address.equals(mainAddress)) {
            synchronized (NetworkRequest.class) {
                if (mainServerInstance == null || !address.equals(mainAddress)) {
                    OkHttpClient okHttpClient = new OkHttpClient
                            .Builder()
                            .addNetworkInterceptor(networkMainInterceptor)//添加网络拦截器
                            .connectTimeout(30, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .writeTimeout(30, TimeUnit.SECONDS)
                            .build();//创建okHttpClient对象

                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(address)//默认请求路径
                            .addConverterFactory(CustomConverterFactory.create())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .client(okHttpClient)
                            .build();

                    // The service is stored before the address. A reader outside the lock that
                    // sees the new service with the old address only falls into the locked path,
                    // where the address is already current, and does not rebuild.
                    mainServerInstance = retrofit.create(NetworkMainService.class);
                    mainAddress = address;
                }
            }
        }
    }

    /**
     * Affects the main service whether it was built before or after this call, since the
     * interceptor object is shared.
     */
    public static void addNetworkInterceptorCallBack(NetWorkInterceptorCallBackListener callBackListener) {
        networkMainInterceptor.setNetWorkInterceptorCallBackListener(callBackListener);
    }


    /**
     * One listener goes to both the plain and the encrypt extra interceptors, so it reaches all
     * four extra services.
     */
    public static void addNetworkInterceptorForOtherCallBack(NetWorkInterceptorCallBackListener callBackListener) {
        networkExtraInterceptor.setNetWorkInterceptorCallBackListener(callBackListener);
        networkEncryptExtraInterceptor.setNetWorkInterceptorCallBackListener(callBackListener);
    }

    /**
     * Builds the main service only when none exists. It prefers the address from IPsUtil and falls
     * back to a fixed default when that is null or empty. Once a service exists, a later change in
     * IPsUtil is not picked up here, only through initMainRequest.
     */
    public static NetworkMainService getMainInstance() {
        Log.d(TAG, "getMainInstance()：mainServerInstance ！=null");
        if (mainServerInstance == null) {

            String ipPortWithVersion = IPsUtil.getIpPortWithVersion();
            if (!TextUtils.isEmpty(ipPortWithVersion)) {
                initMainRequest(ipPortWithVersion);
            } else {
                initMainRequest("http://bo.lockserver.example:3000/v1/");
            }
        }
        return mainServerInstance;
    }

    /**
     * OkHttp runs the application interceptor BaseUrlInterceptorForOther once per call. The
     * network interceptor runs for each network request, including redirects. Timeouts here are
     * 180 seconds, against 30 for the main and encrypt clients.
     */
    public static NetworkExtraService getExtraInstance() {
        if (extraServerInstance == null) {
            synchronized (NetworkRequest.class) {
                if (extraServerInstance == null) {
                    OkHttpClient okHttpClient = new OkHttpClient
                            .Builder()
                            .connectTimeout(180, TimeUnit.SECONDS)
                            .readTimeout(180, TimeUnit.SECONDS)
                            .writeTimeout(180, TimeUnit.SECONDS)
                            .addInterceptor(new BaseUrlInterceptorForOther())
                            .addNetworkInterceptor(networkExtraInterceptor)//添加网络拦截器
                            .build();//创建okHttpClient对象

                    // Replies are parsed with plain Gson here, unlike the custom converters of the
                    // main and encrypt services.
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl("http://bo.lockserver.example:9139/")//默认请求路径
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .client(okHttpClient)
                            .build();

                    extraServerInstance = retrofit.create(NetworkExtraService.class);
                }
            }
        }
        return extraServerInstance;
    }

    /**
     * Same setup as getExtraInstance, but over HTTPS with the socket factory and hostname verifier
     * from SSLSocketClient and a different fixed base URL.
     */
    public static NetworkExtraService getExtraInstanceT() {
        if (extraServerEncrypHttps == null) {
            synchronized (NetworkRequest.class) {
                if (extraServerEncrypHttps == null) {
                    OkHttpClient okHttpClient = new OkHttpClient
                            .Builder()
                            .connectTimeout(180, TimeUnit.SECONDS)
                            .readTimeout(180, TimeUnit.SECONDS)
                            .writeTimeout(180, TimeUnit.SECONDS)
                            .addInterceptor(new BaseUrlInterceptorForOther())
                            .addNetworkInterceptor(networkExtraInterceptor)//添加网络拦截器
                            .sslSocketFactory(SSLSocketClient.getSSLSocketFactory())
                            .hostnameVerifier(SSLSocketClient.getHostnameVerifier())
                            .build();//创建okHttpClient对象

                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl("https://api.lockserver.example/4000/")//默认请求路径
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .client(okHttpClient)
                            .build();

                    extraServerEncrypHttps = retrofit.create(NetworkExtraService.class);
                }
            }
        }
        return extraServerEncrypHttps;
    }

    /**
     * Differs from getExtraInstanceT only in its base URL, which names the host by IP with an
     * explicit port.
     */
    public static NetworkExtraService getExtraInstanceT2() {
        if (extraServerEncrypHttps2 == null) {
            synchronized (NetworkRequest.class) {
                if (extraServerEncrypHttps2 == null) {
                    OkHttpClient okHttpClient = new OkHttpClient
                            .Builder()
                            .connectTimeout(180, TimeUnit.SECONDS)
                            .readTimeout(180, TimeUnit.SECONDS)
                            .writeTimeout(180, TimeUnit.SECONDS)
                            .addInterceptor(new BaseUrlInterceptorForOther())//添加应用拦截器
                            .addNetworkInterceptor(networkExtraInterceptor)//添加网络拦截器
                            .sslSocketFactory(SSLSocketClient.getSSLSocketFactory())
                            .hostnameVerifier(SSLSocketClient.getHostnameVerifier())
                            .build();//创建okHttpClient对象

                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl("https://203.0.113.10:443/v1/")//默认请求路径
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .client(okHttpClient)
                            .build();

                    extraServerEncrypHttps2 = retrofit.create(NetworkExtraService.class);
                }
            }
        }
        return extraServerEncrypHttps2;
    }

    /**
     * Uses the encrypt interceptor and CustomConverterFactoryForEncrypt with the same base URL as
     * getExtraInstance. It adds no BaseUrlInterceptorForOther and keeps 30-second timeouts.
     */
    public static NetworkExtraService getEncryptExtraInstance() {
        if (extraServerEncryptInstance == null) {
            synchronized (NetworkRequest.class) {
                if (extraServerEncryptInstance == null) {
                    OkHttpClient okHttpClient = new OkHttpClient
                            .Builder()
                            .addNetworkInterceptor(networkEncryptExtraInterceptor)//添加网络拦截器
                            .connectTimeout(30, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .writeTimeout(30, TimeUnit.SECONDS)
                            .build();//创建okHttpClient对象

                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl("http://bo.lockserver.example:9139/")//默认请求路径
                            .addConverterFactory(CustomConverterFactoryForEncrypt.create())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .client(okHttpClient)
                            .build();

                    extraServerEncryptInstance = retrofit.create(NetworkExtraService.class);
                }
            }
        }
        return extraServerEncryptInstance;
    }
}
