/*
 * Loads an image file and decodes a QR code from it with ZXing on an RxJava io thread. The text,
 * or a fixed failure message, is then delivered to the view on the Android main thread. A missing
 * or unreadable file and an image with no code both end in the same failure callback.
 */
package com.pelretra.belnevia.devices.devpresenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.devices.devcontract.ImageQRCodeContract;
import com.pelretra.log.LgUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.EnumMap;
import java.util.Map;

/**
 * 在本地识别相册图片中的二维码（zxing）
 */
public class ImageQRCodePresenter extends BasePresenter implements ImageQRCodeContract.Presenter {

    @Override
    public void scanImageQrCode(String path) {
        // Decoding a full bitmap runs off the main thread; only delivering the result returns to
        // the main thread.
        Schedulers.io().scheduleDirect(() -> {
            String code = null;
            try {
                code = decode(path);
            } catch (Exception e) {
                LgUtil.e("ImageQRCodePresenter", "scanImageQrCode: " + e);
            }
            // Copied into an effectively final local so the inner lambda can capture it.
            String result = code;
            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                if (!isAttachView() || !(getView() instanceof ImageQRCodeContract.View)) {
                    return;
                }
                ImageQRCodeContract.View view = (ImageQRCodeContract.View) getView();
                if (result == null) {
                    view.getImageQRCodeFail("未识别到二维码");
                } else {
                    view.getImageQRCodeSuccess(result);
                }
            });
        });
    }

    private static String decode(String path) throws Exception {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Holds one int per pixel, so a 1080 by 1920 image needs 2,073,600 entries, read row by
        // row with the width as stride.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER trades speed for accuracy, and CHARACTER_SET tells the reader which charset
        // to use for the decoded text.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        Result result = new MultiFormatReader().decode(
                new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
        return result.getText();
    }
}
