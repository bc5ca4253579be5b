/*
 * Decodes a QR code from an image path; the view receives the decoded text or an error message.
 */
package com.pelretra.belnevia.devices.devcontract;

/**
 * 识别相册图片中的二维码
 */
public interface ImageQRCodeContract {

    interface View {

        void getImageQRCodeSuccess(String code);

        void getImageQRCodeFail(String error);
    }

    interface Presenter {

        void scanImageQrCode(String path);
    }
}
