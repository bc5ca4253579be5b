/*
 * Shrinks an image file in place: it decodes the file, scales it down proportionally to fit a
 * bounding box, and writes it back as JPEG at quality 80.
 */
package com.pelretra.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pelretra.log.LgUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片压缩
 */
public class ImageUtils {

    /**
     * 按比例缩到 width x height 以内，以 JPEG 写回原文件
     */
    public static void compressBmpToFile(File file, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            LgUtil.e("ImageUtils", "compressBmpToFile: 无法解码 " + file);
            return;
        }
        // The smaller ratio keeps the aspect ratio and the cap at 1 never enlarges. Example:
        // 4000x3000 into 1280x1280 gives scale 0.32, so 1280x960.
        float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
        Bitmap scaled = bitmap;
        if (scale < 1f) {
            // Each side rounds to at least 1 pixel so a very small scale cannot yield a zero size.
            scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        // An image already within bounds is still re-encoded as JPEG, replacing the file's former
        // format.
        try (OutputStream out = new FileOutputStream(file)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            LgUtil.e("ImageUtils", "compressBmpToFile:" + e.getMessage());
        }
    }
}
