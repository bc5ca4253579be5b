/*
 * Reads one field from JSON text as a string with Gson and turns every problem into "".
 */
package com.pelretra.belnevia.worker;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * 从 JSON 文本中取一个字段的字符串值；不是对象、没有该字段或为 null 时返回 ""
 */
public class ChangeJson {

    public static String getString(String json, String key) {
        try {
            // Bad JSON throws, which the catch turns into "".
            JsonElement element = JsonParser.parseString(json);
            if (!element.isJsonObject()) {
                return "";
            }
            JsonObject object = element.getAsJsonObject();
            JsonElement value = object.get(key);
            if (value == null || value.isJsonNull()) {
                return "";
            }
            // A primitive gives its plain value: {"a":5} gives "5". An object or array gives its
            // JSON text: {"a":{"b":1}} gives "{\"b\":1}".
            return value.isJsonPrimitive() ? value.getAsString() : value.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
