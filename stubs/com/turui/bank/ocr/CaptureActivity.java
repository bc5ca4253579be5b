/*
 * Stand-in for the TR OCR SDK's capture screen (com.turui.bank.ocr, not served by any registry).
 * It starts the engine passed as the extra "engine"; the engine holds no licence (see
 * com.idcard.TRECAPIImpl), so the screen answers at once with RESULT_SCAN_IDCAD_OK and a CardInfo
 * whose error says why nothing was scanned, and leaves no images.
 */
package com.turui.bank.ocr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.idcard.CardInfo;
import com.idcard.TRECAPIImpl;
import com.idcard.TStatus;
import com.idcard.TengineID;

public class CaptureActivity extends Activity {

    public static final int RESULT_SCAN_IDCAD_OK = RESULT_FIRST_USER;

    /** The cropped head photo of a scanned card front; null after a back or a failed scan. */
    public static Bitmap SmallBitmap;
    /** The whole scanned card; null after a failed scan. */
    public static Bitmap TakeBitmap;
    public static TengineID tengineID;
    public static String ShowCopyRightTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SmallBitmap = null;
        TakeBitmap = null;
        TRECAPIImpl engine = (TRECAPIImpl) getIntent().getSerializableExtra("engine");
        TStatus status = engine == null ? TStatus.TR_FAIL : engine.TR_StartUP(this, engine.TR_GetEngineTimeKey());
        String error = status == TStatus.TR_TIME_OUT ? "引擎过期" : "引擎初始化失败";
        setResult(RESULT_SCAN_IDCAD_OK, new Intent().putExtra("cardinfo", new CardInfo(error)));
        finish();
    }
}
