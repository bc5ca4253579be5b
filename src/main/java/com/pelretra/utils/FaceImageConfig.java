/*
 * Holds settings for generating a face image file: target directory, file path and name,
 * compression size, output dimensions, pixel config and encoding format. Both constructors fill
 * the same defaults, 640 by 480 JPEG in ARGB_8888 under a directory on external storage. The
 * one-argument form also records the image path, and getDefaultConfig simply wraps it.
 */
package com.pelretra.utils;

import android.graphics.Bitmap;
import android.os.Environment;

/**
 * describe:生成图片配置
 */
public class FaceImageConfig {

    public String cachePathDirectory; // 文件夹路径
    public String imagePath; // 文件路径
    public String imageName; // 文件名
    public int compressSize; // 图片压缩大小
    public int compressWidth;
    public int compressHeight;
    public Bitmap.Config config; //图片格式
    public Bitmap.CompressFormat format;

    public FaceImageConfig() {
        compressWidth = 640;
        compressHeight = 480;
        format = Bitmap.CompressFormat.JPEG;
        config = Bitmap.Config.ARGB_8888;
        // Built from the external storage root when the object is constructed, so the path
        // reflects storage state at that moment.
        cachePathDirectory = Environment.getExternalStorageDirectory().getPath() + "/sensetime/interactive_liveness/";
        imageName = "0_face.jpeg";
        compressSize = 19;
    }

    public FaceImageConfig(String imagePath) {
        compressWidth = 640;
        compressHeight = 480;
        format = Bitmap.CompressFormat.JPEG;
        config = Bitmap.Config.ARGB_8888;
        cachePathDirectory = Environment.getExternalStorageDirectory().getPath() + "/sensetime/interactive_liveness/";
        imageName = "0_face.jpeg";
        compressSize = 19;
        this.imagePath = imagePath;
    }


    public static FaceImageConfig getDefaultConfig(String imagePath) {
        return new FaceImageConfig(imagePath);
    }

}
