/*
 * Builds the path of the app's cache directory, preferring external cache over internal.
 */
package com.pelretra.utils;

import android.content.Context;

import java.io.File;

/**
 * 存储路径
 */
public class SDCardUtil {

    /**
     * 应用的缓存目录，以 / 结尾；外部存储不可用时用内部缓存目录
     */
    public static String getDataCachePath(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        // The trailing separator lets callers append a file name directly.
        return dir.getAbsolutePath() + File.separator;
    }
}
