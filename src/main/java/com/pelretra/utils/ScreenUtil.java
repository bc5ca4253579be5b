/*
 * Groups window and display helpers: window alpha, dp-to-pixel conversion, screen width and status
 * bar height, all read from the activity window or display resources.
 */
package com.pelretra.utils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * 屏幕尺寸与窗口
 */
public class ScreenUtil {

    /**
     * 设置窗口透明度，弹窗显示时变暗（如 0.7），关闭时恢复为 1
     */
    public static void blackWindow(Activity activity, float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        // Edited attributes take effect only once set back on the window.
        activity.getWindow().setAttributes(params);
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 rounds to nearest: 10dp at density 2.75 is 27.5, plus 0.5, giving 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 状态栏高度
     */
    public static int getStatusHeight(Context context) {
        // Looks up the platform dimen by name, giving 0 when the platform defines none.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
