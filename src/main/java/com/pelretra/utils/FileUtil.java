/*
 * Reads and writes whole files: a bitmap as JPEG into the app cache directory, a file into a byte
 * array, and a byte array to a path. Failures are logged and never thrown, but each method signals
 * them differently.
 */
package com.pelretra.utils;

import android.graphics.Bitmap;

import com.pelretra.belnevia.VApplication;
import com.pelretra.log.LgUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    /**
     * 把图片以 JPEG 存到缓存目录的 name.jpg，返回该文件
     */
    public static File saveBitmap(Bitmap bitmap, String name) {
        // The cache path ends in a separator, so name is appended directly; an existing file of
        // that name is overwritten.
        File file = new File(SDCardUtil.getDataCachePath(VApplication.getInstance()) + name + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 90 of 100; the file is returned even when writing fails.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            LgUtil.e(TAG, "saveBitmap:" + e.getMessage());
        }
        return file;
    }

    /**
     * 读出整个文件，失败返回空数组
     */
    public static byte[] readFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reading in 8 KB chunks handles any length; an empty file gives an empty array, the
            // same result as a failure.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            LgUtil.e(TAG, "readFile:" + e.getMessage());
            return new byte[0];
        }
    }

    public static boolean saveDataToFile(byte[] data, String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            // mkdirs creates missing parent folders; its result is ignored, and if it fails the
            // open below throws and false is returned.
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            LgUtil.e(TAG, "saveDataToFile:" + e.getMessage());
            return false;
        }
    }
}
