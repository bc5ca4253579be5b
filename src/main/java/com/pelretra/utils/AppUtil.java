/*
 * Reads the package name and version name, and clears InputMethodManager references that point
 * into a given activity. The clearing reads fields by reflection that may not exist on a given
 * platform version, so each name is tried on its own and failures are skipped.
 */
package com.pelretra.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * 应用信息
 */
public class AppUtil {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A null versionName and a failed package lookup both yield an empty string rather
            // than null.
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 界面销毁时，清掉输入法仍指向该界面的 View，避免内存泄漏
     */
    public static void releaseInputMethodManagerFocus(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        String[] names = {"mCurRootView", "mServedView", "mNextServedView"};
        for (String name : names) {
            // Catching Throwable means any reflection failure, not only a missing field, just
            // skips that name.
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(imm);
                // Only a view whose context is this very activity is cleared, so references to
                // other windows stay.
                if (value instanceof View && ((View) value).getContext() == activity) {
                    field.set(imm, null);
                }
            } catch (Throwable ignored) {
                //该系统版本没有此字段
            }
        }
    }
}
