/*
 * Empties the app's internal and external cache directories by walking them depth first, and
 * leaves both directories in place.
 */
package com.pelretra.lease.personal;

import android.content.Context;

import java.io.File;

/**
 * 应用缓存：内部与外部缓存目录
 */
public class CacheDataManager {

    /**
     * 清空缓存目录中的文件，目录本身保留
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Children go first because a directory can only be deleted once it is empty. Failed
            // deletes are ignored.
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }
}
