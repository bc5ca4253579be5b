/*
 * Static helpers that show a plain text system toast from a context, a string resource or a
 * fragment; every overload ends in the four-argument form.
 */
package com.pelretra.custom_view;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

/**
 * 提示。success 区分成功与失败的提示，系统 Toast 只显示文字
 */
public class MyToast {

    public static void show(Context context, String msg, boolean success) {
        show(context, msg, success, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId, boolean success) {
        show(context, context.getString(resId), success, Toast.LENGTH_SHORT);
    }

    /**
     * Fragment 未附着到界面时不提示
     */
    public static void show(Fragment fragment, String msg, boolean success) {
        Context context = fragment.getContext();
        if (context != null) {
            show(context, msg, success, Toast.LENGTH_SHORT);
        }
    }

    /**
     * @param duration Toast.LENGTH_SHORT(0) 或 Toast.LENGTH_LONG(1)
     */
    public static void show(Context context, String msg, boolean success, int duration) {
        if (context == null) {
            return;
        }
        // Uses the application context, so the toast holds no reference to the calling activity;
        // any duration other than LENGTH_LONG, such as 5, becomes LENGTH_SHORT.
        Toast.makeText(context.getApplicationContext(), msg, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
