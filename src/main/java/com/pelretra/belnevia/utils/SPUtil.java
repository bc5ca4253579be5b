/*
 * A single wrapper over the app's private SharedPreferences file "belnevia_sp". Writes pick the
 * editor method from the value's runtime type, and reads pick the getter from the default value's
 * type. A key must therefore always be read with a default of the same type it was written with.
 */
package com.pelretra.belnevia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelretra.belnevia.VApplication;

import java.util.Set;

/**
 * SharedPreferences 存取，按默认值的类型读取
 */
public class SPUtil {

    private static final String FILE_NAME = "belnevia_sp";
    private static final SPUtil instance = new SPUtil();

    public static SPUtil getInstance() {
        return instance;
    }

    //每次从当前的 Application 取，系统会缓存同名的 SharedPreferences
    private SharedPreferences sp() {
        // VApplication.getInstance() must already exist, so this cannot be used before the
        // application object is created.
        return VApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        // Putting null deletes the key, so a later get returns the default.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Set) {
            // Any Set is cast to Set<String>. If it holds other element types, the failure happens
            // when the set is used, not here.
            editor.putStringSet(key, (Set<String>) value);
        } else {
            // Every other type is stored as its toString() text. For example, a Double 1.5 becomes
            // "1.5" and must be read back with a String default.
            editor.putString(key, value.toString());
        }
        // apply() writes to disk in the background; reads in the same process still see the new
        // value at once.
        editor.apply();
    }

    @SuppressWarnings("unchecked")
    public Object get(String key, Object defaultValue) {
        if (defaultValue instanceof Boolean) {
            return sp().getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp().getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp().getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp().getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Set) {
            return sp().getStringSet(key, (Set<String>) defaultValue);
        }
        // A null default also ends up here and reads the key as a String.
        return sp().getString(key, (String) defaultValue);
    }

    public void remove(String key) {
        sp().edit().remove(key).apply();
    }
}
