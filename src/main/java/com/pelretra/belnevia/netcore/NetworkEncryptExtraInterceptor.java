/*
 * Passes every request through an OkHttp chain unchanged and turns two response status codes into
 * app callbacks. A 401 goes to reLogin, which clears the lazily created main-thread handler and
 * then posts tokenError. A 403 posts withoutPermission. Both fire on the main looper after 10 ms,
 * and only when a listener has been set. Beside this, getParam turns a request body into
 * URL-decoded text, and generateResponse decrypts a JSON "data" field with CXAESUtil and reshapes
 * the plaintext into array-style JSON text.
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

public class NetworkEncryptExtraInterceptor implements Interceptor {
    private static final String TAG = "NetworkMainInterceptor-2-";
    private Handler myHandler;
    /**
     * May stay null; each callback site checks it first, so without a listener a 401 or 403 passes
     * by silently.
     */
    private NetWorkInterceptorCallBackListener netWorkInterceptorCallBackListener;

    public void setNetWorkInterceptorCallBackListener(NetWorkInterceptorCallBackListener netWorkInterceptorCallBackListener) {
        this.netWorkInterceptorCallBackListener = netWorkInterceptorCallBackListener;
    }


    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        long t1 = System.nanoTime();
        Request request = chain.request();

        Response response = chain.proceed(request);

        if (response.code() == 401) {
            /**
             * 当返回401的时候，则全局处理退回登陆
             */
            reLogin();
        }
        if (response.code() == 403) {
            if (netWorkInterceptorCallBackListener != null) {
                // Posting to the main looper makes the listener run on the main thread, whichever
                // thread executes the call.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        netWorkInterceptorCallBackListener.withoutPermission();
                    }
                }, 10);
            }
        }

        return response;
    }


    private String getParam(RequestBody requestBody) {
        Buffer buffer = new Buffer();
        String body = "";
        try {
            requestBody.writeTo(buffer);
            // Only IOException is caught, and then the result stays empty; a malformed % escape
            // makes URLDecoder throw IllegalArgumentException out of this method.
            body = URLDecoder.decode(buffer.readUtf8(), "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return body;
    }


    /**
     * 用于重新登陆的功能
     */
    private void reLogin() {
        if (myHandler == null) {
            myHandler = new Handler(Looper.getMainLooper());
        }
        myHandler.removeCallbacksAndMessages(null);

        if (netWorkInterceptorCallBackListener != null) {
            new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    netWorkInterceptorCallBackListener.tokenError();
                }
            }, 10);
        }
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
            // Invalid JSON, a missing "data" key or a failed decryption all return the original,
            // untrimmed input.
            return string;
        }
        if (response == null) {
            return string;
        }
        response = response.trim();
        if (response.contains("==-==")) {
            response = response.replace("==-==", ",");
            response = response.substring(1, response.length() - 1);
            response = "[" + response + "]";
        }
        // Removes every backslash. Example: the decrypted text "{\"id\":1}", quotes included,
        // becomes "{"id":1}". Dropping the end quotes gives {"id":1}, and a GET call then wraps it
        // as [{"id":1}].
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
