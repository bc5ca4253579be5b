/*
 * Stand-in for the CTID SDK's CtidAuthService (cn.anicert.verification, not served by any
 * registry). The identity service and its reading of the ID card are not rebuilt: its data calls
 * answer code -1, "CTID 服务不可用", with no value. createQRCodeImage draws the given text as a
 * QR code with ZXing.
 */
package cn.anicert.verification.lib_identify.identification;

import android.app.Activity;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import cn.anicert.verification.lib_identify.third.Result;

public class CtidAuthService implements IctidAuthService {

    private static final int CODE_OK = 0;
    private static final int CODE_UNAVAILABLE = -1;
    private static final String MSG_UNAVAILABLE = "CTID 服务不可用";

    public CtidAuthService(Activity activity) {
    }

    @Override
    public Result<String> getEnrollmentIDCardData(String randomNumber, IdCardData data) {
        return new Result<>(CODE_UNAVAILABLE, MSG_UNAVAILABLE, null);
    }

    @Override
    public Result<String> getApplyData(ApplyData data) {
        return new Result<>(CODE_UNAVAILABLE, MSG_UNAVAILABLE, null);
    }

    @Override
    public Result<String> getAuthIDCardDataVer() {
        return new Result<>(CODE_UNAVAILABLE, MSG_UNAVAILABLE, null);
    }

    @Override
    public Result<String> getReqQRCodeData(String randomNumber, ReqCodeData data) {
        return new Result<>(CODE_UNAVAILABLE, MSG_UNAVAILABLE, null);
    }

    /**
     * A size by size QR code of the content; type names the SDK's code style and is not used.
     */
    @Override
    public Result<Bitmap> createQRCodeImage(String content, int size, int type) {
        try {
            return new Result<>(CODE_OK, "", new BarcodeEncoder().encodeBitmap(content, BarcodeFormat.QR_CODE, size, size));
        } catch (WriterException | IllegalArgumentException e) {
            return new Result<>(CODE_UNAVAILABLE, e.getMessage(), null);
        }
    }
}
