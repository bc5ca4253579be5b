/*
 * Extends the scanner's capture manager so each decoded result goes first to an optional callback,
 * and lets the caller choose whether the base result handling still runs afterwards.
 */
package com.journeyapps.barcodescanner;

import android.app.Activity;

/**
 * 扫码管理：扫到的结果交给设置的回调，可选择扫到后不关闭界面（由调用方决定何时关闭）
 */
public class CaptureNewManager extends CaptureManager {

    private OnScanResultCallBack onScanResultCallBack;
    /**
     * Defaults to true, so the base handling follows the callback unless shouldfinish(false) is
     * called.
     */
    private boolean shouldFinish = true;

    public CaptureNewManager(Activity activity, DecoratedBarcodeView barcodeView) {
        super(activity, barcodeView);
    }

    public void addOnScanResultCallBack(OnScanResultCallBack onScanResultCallBack) {
        this.onScanResultCallBack = onScanResultCallBack;
    }

    /**
     * @param shouldFinish false 时扫到结果后不返回结果也不关闭界面
     */
    public void shouldfinish(boolean shouldFinish) {
        this.shouldFinish = shouldFinish;
    }

    @Override
    protected void returnResult(BarcodeResult rawResult) {
        if (onScanResultCallBack != null) {
            onScanResultCallBack.result(rawResult);
        }
        // When false, only the callback sees the result and the caller decides what happens next.
        if (shouldFinish) {
            super.returnResult(rawResult);
        }
    }

    public interface OnScanResultCallBack {
        void result(BarcodeResult result);
    }
}
