/*
 * Thin wrapper over android.util.Log. Every level is silenced once isDebug is set to false, and a
 * null message is logged as the text "null".
 */
package com.pelretra.log;

import android.util.Log;

/**
 * 日志工具
 */
public class LgUtil {

    //是否输出日志
    public static boolean isDebug = true;

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (isDebug) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
