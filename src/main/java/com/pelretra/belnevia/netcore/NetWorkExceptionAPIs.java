/*
 * Turns request failures into short user-facing messages and pulls a readable message out of an
 * error response body. Both methods always return a non-null string, falling back to a generic
 * text or to the raw body.
 */
package com.pelretra.belnevia.netcore;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import okhttp3.ResponseBody;
import retrofit2.HttpException;

/**
 * 网络异常转换为提示文字
 */
public class NetWorkExceptionAPIs {

    public static String getErrorMsg(Throwable t) {
        // The types are tested in this order and the first match wins; any other Throwable, or
        // null, falls through to the generic prefix.
        if (t instanceof SocketTimeoutException) {
            return "网络连接超时，请稍后重试";
        } else if (t instanceof UnknownHostException || t instanceof ConnectException) {
            return "网络连接失败，请检查网络";
        } else if (t instanceof SSLException) {
            return "安全连接失败";
        } else if (t instanceof HttpException) {
            // Example: an HttpException for a 500 reply yields the server-error prefix followed by
            // 500.
            return "服务器错误：" + ((HttpException) t).code();
        } else if (t instanceof JsonParseException) {
            return "数据解析错误";
        }
        return "请求失败：" + (t == null ? "" : t.getMessage());
    }

    /**
     * 服务器返回的错误内容：JSON 中的 message 或 result，否则为原文
     */
    public static String getErrorBody(ResponseBody body) {
        if (body == null) {
            return "";
        }
        try {
            // string() reads the whole body once, and the finally block closes it however the
            // method exits.
            String text = body.string();
            try {
                JsonElement json = JsonParser.parseString(text);
                if (json.isJsonObject()) {
                    // The first key holding a primitive wins, so {"message":{},"result":"no"}
                    // gives no; objects, arrays and JSON null are skipped.
                    for (String key : new String[]{"message", "result", "error"}) {
                        JsonElement value = json.getAsJsonObject().get(key);
                        if (value != null && value.isJsonPrimitive()) {
                            return value.getAsString();
                        }
                    }
                }
            } catch (Exception ignored) {
            }
            // Non-object JSON, objects without these keys, and text that fails to parse all come
            // back verbatim.
            return text;
        } catch (Exception e) {
            return "";
        } finally {
            body.close();
        }
    }
}
