/*
 * Watches each HTTP exchange in an OkHttp chain and turns two status codes into main-thread
 * callbacks. intercept forwards the request unchanged. A 401 then goes through reLogin to
 * tokenError, and a 403 goes to withoutPermission, each posted with a 10 ms delay. The listener,
 * set through the setter, is the only state shared with callers; while it is null no callback
 * fires. The response is always returned untouched, so the caller still sees the error code.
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

public class NetworkMainInterceptor implements Interceptor {

  private static final String TAG = "NetworkMainInterceptor-3-";
  private NetWorkInterceptorCallBackListener netWorkInterceptorCallBackListener;
  private Handler myHandler;

  public void setNetWorkInterceptorCallBackListener(
      NetWorkInterceptorCallBackListener netWorkInterceptorCallBackListener) {
    this.netWorkInterceptorCallBackListener = netWorkInterceptorCallBackListener;
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    long t1 = System.nanoTime();
    Request request = chain.request();
    Response response = chain.proceed(request);

    if (response.code() == 401) {
      reLogin();
    }

    if (response.code() == 403 && netWorkInterceptorCallBackListener != null) {
      // intercept runs on an OkHttp worker thread, so the listener is reached by posting to a
      // Handler bound to the main looper.
      new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
        @Override
        public void run() {
          netWorkInterceptorCallBackListener.withoutPermission();
        }
      }, 10);
    }

    return response;
  }

  /**
   * Writes the body into an in-memory buffer and URL-decodes it as UTF-8, so "a%3Db+c" gives "a=b
   * c"; an IOException yields an empty string.
   */
  private String getParam(RequestBody requestBody) {
    Buffer buffer = new Buffer();
    try {
      requestBody.writeTo(buffer);
      return URLDecoder.decode(buffer.readUtf8(), "utf-8");
    } catch (IOException e) {
      e.printStackTrace();
    }
    return "";
  }

  private void reLogin() {
    if (myHandler == null) {
      myHandler = new Handler(Looper.getMainLooper());
    }
    // Drops anything still queued on the lazily created myHandler; the tokenError post below goes
    // through a new Handler of its own.
    myHandler.removeCallbacksAndMessages(null);
    if (netWorkInterceptorCallBackListener != null) {
      new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
        @Override
        public void run() {
          netWorkInterceptorCallBackListener.tokenError();
        }
      }, 10);
    }

  }

  /**
   * Returns the input unchanged if it is not JSON with a "data" string, or if decryption throws or
   * yields null. Otherwise it reshapes the decrypted text: "\"{a}==-=={b}\"" becomes
   * "\"{a},{b}\"", loses its first and last characters to "{a},{b}", and is wrapped as
   * "[{a},{b}]".
   */
  private String generateResponse(String responseData, String methodType) {

    String responseData2 = responseData.trim();
    try {
      JSONObject jsonObject = new JSONObject(responseData2);
      responseData2 = jsonObject.getString("data");
      String realResponse = responseData2;
      realResponse = CXAESUtil.Decrypt(realResponse, "AES_KEY_16_BYTES", "AES_IV_16_BYTES_");
      responseData2 = realResponse;
    } catch (Exception e) {
      return responseData;
    }
    if (responseData2 == null) {
      return responseData;
    }

    responseData2 = responseData2.trim();
    if (responseData2.contains("==-==")) {//把分隔符转换为逗号，用来解析出来对象数组
      responseData2 = responseData2.replace("==-==", ",");
      responseData2 = responseData2.substring(1, responseData2.length() - 1);
      responseData2 = "[" + responseData2 + "]";
    }

    // The regex matches one literal backslash, so every backslash is removed.
    responseData2 = responseData2.replaceAll("\\\\", "");

    if (responseData2.startsWith("\"")) {
      responseData2 = responseData2.substring(1);
    }
    if (responseData2.endsWith("\"")) {
      responseData2 = responseData2.substring(0, responseData2.length() - 1);
    }

    boolean isArr = "GET".equals(methodType);//GET请求返回Arr对象
    if (isArr) {
      responseData2 = "[" + responseData2 + "]";
    }
    return responseData2;
  }

}
