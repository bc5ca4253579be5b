/*
 * Retrofit converter factory. Request objects are written as JSON by Gson. Responses are passed
 * through decrypt, then reshaped between list and single-object form to suit the declared return
 * type, and then read by Gson. The key and iv fixed at construction are used only by decrypt, so a
 * subclass reuses the whole pipeline with another key pair.
 */
package com.pelretra.belnevia.netcore.encrypt.B;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.pelretra.utils.CXAESUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collection;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 主服务的数据转换：请求体为 JSON；返回的 {"data":"密文"} 先解密，解密失败时按原文处理。
 * 返回的数据按接收的类型调整：需要列表时单个对象包成列表，需要对象时只有一个元素的列表取出该元素。
 */
public class CustomConverterFactory extends Converter.Factory {

    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");
    private final Gson gson = new Gson();
    /**
     * The key and iv are handed to CXAESUtil.Decrypt on every response.
     */
    private final String key;
    private final String iv;

    /**
     * Protected so that a subclass can pass its own key pair; other code goes through create.
     */
    protected CustomConverterFactory(String key, String iv) {
        this.key = key;
        this.iv = iv;
    }

    public static CustomConverterFactory create() {
        return new CustomConverterFactory("AES_KEY_16_BYTES", "AES_IV_16_BYTES_");
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // Serialises with the declared parameter type rather than the runtime class of the value.
        return value -> RequestBody.create(JSON, gson.toJson(value, type));
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        return (Converter<ResponseBody, Object>) body -> {
            try {
                String text = decrypt(body.string());
                // A body that is blank after decryption converts to null instead of being parsed.
                if (text.trim().isEmpty()) {
                    return null;
                }
                JsonElement json = JsonParser.parseString(text);
                // Only the raw class is checked, so List<Foo>, ArrayList<Foo> and Set<Foo> all
                // count as wanting a list.
                boolean wantList = Collection.class.isAssignableFrom(TypeToken.get(type).getRawType());
                // E.g. a List<Foo> return with body {"a":1} is wrapped to [{"a":1}]. A Foo return
                // with [{"a":1}] is unwrapped to {"a":1}. A two-element array for Foo is left as
                // is.
                if (wantList && !json.isJsonArray()) {
                    JsonArray array = new JsonArray();
                    array.add(json);
                    json = array;
                } else if (!wantList && json.isJsonArray() && json.getAsJsonArray().size() == 1) {
                    json = json.getAsJsonArray().get(0);
                }
                return gson.fromJson(json, type);
            } finally {
                // Parse errors propagate to Retrofit, but the body is closed either way.
                body.close();
            }
        };
    }

    /**
     * 解密 {"data":"密文"}，多个对象以 "==-==" 分隔时组成数组；不是密文时返回原文
     */
    private String decrypt(String text) {
        try {
            JsonElement json = JsonParser.parseString(text);
            if (!json.isJsonObject()) {
                return text;
            }
            JsonObject object = json.getAsJsonObject();
            // Only an object with exactly one member, data, holding a primitive is treated as
            // ciphertext; {"data":"x","code":0} has two members and passes through unchanged.
            if (object.size() != 1 || !object.has("data") || !object.get("data").isJsonPrimitive()) {
                return text;
            }
            String plain = CXAESUtil.Decrypt(object.get("data").getAsString(), key, iv);
            // A null result here, or any exception in this block, returns the original text.
            if (plain == null) {
                return text;
            }
            plain = plain.trim();
            // Joins several decrypted objects into an array: {"a":1}==-=={"a":2} becomes
            // [{"a":1},{"a":2}].
            if (plain.contains("==-==")) {
                plain = "[" + plain.replace("==-==", ",") + "]";
            }
            return plain;
        } catch (Exception e) {
            return text;
        }
    }
}
