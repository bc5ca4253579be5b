/*
 * Stand-in for the CTID SDK's CtidAuthService (cn.anicert.verification, not served by any
 * registry). The SDK's encrypted reading of the ID card is not rebuilt: its data calls pack what
 * they are given (the random number, the card data, the apply and request data) as plain JSON with
 * the version that getAuthIDCardDataVer answers, for the identity service to unpack.
 * createQRCodeImage draws the given text as a QR code with ZXing.
 */
package cn.anicert.verification.lib_identify.identification;

import android.app.Activity;
import android.graphics.Bitmap;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import cn.anicert.verification.lib_identify.third.Result;

public class CtidAuthService implements IctidAuthService {

    private static final int CODE_OK = 0;
    private static final int CODE_UNAVAILABLE = -1;
    private static final String VERSION = "1.0";

    public CtidAuthService(Activity activity) {
    }

    @Override
    public Result<String> getEnrollmentIDCardData(String randomNumber, IdCardData data) {
        return pack("randomNumber", randomNumber, "name", data.name, "organizeId", data.organizeId, "appId", data.appId);
    }

    @Override
    public Result<String> getApplyData(ApplyData data) {
        return pack("type", String.valueOf(data.type), "organizeId", data.organizeId, "appId", data.appId);
    }

    @Override
    public Result<String> getAuthIDCardDataVer() {
        return new Result<>(CODE_OK, "", VERSION);
    }

    @Override
    public Result<String> getReqQRCodeData(String randomNumber, ReqCodeData data) {
        return pack("randomNumber", randomNumber, "ctidInfo", data.ctidInfo, "organizeId", data.organizeId, "appId", data.appId);
    }

    /** The version and the given name/value pairs, as a JSON object's text. */
    private static Result<String> pack(String... pairs) {
        JsonObject packed = new JsonObject();
        packed.addProperty("version", VERSION);
        for (int i = 0; i < pairs.length; i += 2) {
            packed.addProperty(pairs[i], pairs[i + 1]);
        }
        return new Result<>(CODE_OK, "", packed.toString());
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
