/*
 * Reads a QR code from an image file with ZXing, then uses the decoded text to ask PpsModel for
 * the matching address. The result, or a failure message, goes to the attached
 * QRCodeAddressContract.View. scanQrCodeImage finishes by calling getQRCodeAddress, which can also
 * be called directly with code text from elsewhere.
 */
package com.pelretra.lease.houserescource.house.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.QRCodeAddressResult;
import com.pelretra.lease.houserescource.house.contract.QRCodeAddressContract;
import com.pelretra.lease.houserescource.house.model.PpsModel;

/**
 * 房屋二维码：从图片中识别出二维码的内容，再向服务器查询它对应的地址
 */
public class QRCodeAddressPresenter extends BasePresenter<QRCodeAddressContract.View> implements QRCodeAddressContract.Presenter {
    private QRCodeAddressContract.Model model = new PpsModel();

    @Override
    public void scanQrCodeImage(String path) {
        String text = null;
        // decodeFile returns null for a missing or unreadable image, which ends in the same "not
        // recognized" failure as an image with no QR code.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            // Copies the whole bitmap as ARGB ints, row by row with a stride of width;
            // RGBLuminanceSource needs this array.
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            try {
                // Decoding runs synchronously on the caller's thread. Any exception, such as ZXing
                // finding no code, leaves text null.
                text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)))).getText();
            } catch (Exception e) {
                text = null;
            }
        }
        if (text == null) {
            if (isAttachView()) {
                getView().getQRCodeAddressFail("未识别到二维码");
            }
            return;
        }
        // The decoded text is sent unchanged as the system id of the address request.
        getQRCodeAddress(text);
    }

    @Override
    public void getQRCodeAddress(String code) {
        // Server failures and request errors both end in getQRCodeAddressFail through the shared
        // Listener.
        model.getQRCodeAddress(code, new HousingResourcePresenter.Listener<QRCodeAddressResult.AddressData>() {
            @Override
            public void onSuccess(QRCodeAddressResult.AddressData data) {
                if (isAttachView()) {
                    getView().getQRCodeAddressSuccess(data);
                }
            }

            @Override
            void fail(String fail) {
                if (isAttachView()) {
                    getView().getQRCodeAddressFail(fail);
                }
            }
        });
    }
}
