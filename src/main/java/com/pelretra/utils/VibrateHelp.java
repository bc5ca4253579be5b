/*
 * Vibrates the device for a given number of milliseconds, skipping it when the service or a
 * vibrator is missing.
 */
package com.pelretra.utils;

import android.content.Context;
import android.os.Vibrator;

/**
 * 振动
 */
public class VibrateHelp {

    /**
     * 振动 millis 毫秒
     */
    public static void vSimple(Context context, int millis) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(millis);
        }
    }
}
