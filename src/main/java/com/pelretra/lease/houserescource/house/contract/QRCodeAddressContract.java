/*
 * Declares the MVP contract for house QR codes. The Presenter either decodes an image file or
 * takes code text directly, the Model looks up the address for that text, and the View gets the
 * address data or a failure message.
 */
package com.pelretra.lease.houserescource.house.contract;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.base.mvp.BaseView;
import com.pelretra.belnevia.bean.result.QRCodeAddressResult;

/**
 * 房屋二维码对应的地址 (GET ppc)
 */
public interface QRCodeAddressContract {

    interface View extends BaseView {
        void getQRCodeAddressSuccess(QRCodeAddressResult.AddressData data);

        void getQRCodeAddressFail(String fail);
    }

    interface Presenter {
        /**
         * The text decoded from the image at path is handed on as the code, so it reaches the
         * Model as systemId.
         */
        void scanQrCodeImage(String path);

        void getQRCodeAddress(String code);
    }

    interface Model {
        void getQRCodeAddress(String systemId, CallBackListener<QRCodeAddressResult.AddressData> listener);
    }
}
