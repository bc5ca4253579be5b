/*
 * Passes each message with the fixed tag to LgUtil; v logs at LgUtil's info level, not a verbose
 * one.
 */
package com.selrero.p2ptester.Util;

import com.pelretra.log.LgUtil;

/**
 * The P2P tester's log, under one tag.
 */
public class LogUtil {
    private static final String TAG = "P2PTester";

    public static void d(String msg) {
        LgUtil.d(TAG, msg);
    }

    public static void e(String msg) {
        LgUtil.e(TAG, msg);
    }

    public static void v(String msg) {
        LgUtil.i(TAG, msg);
    }
}
