/*
 * Adds no behaviour: each constructor passes straight to DecoratedBarcodeView, so this type
 * behaves exactly like its parent wherever it is used.
 */
package com.journeyapps.barcodescanner;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 扫码界面的取景视图（带闪光灯开关），用于新版扫码添加设备界面
 */
public class DecoratedNweBarcodeView extends DecoratedBarcodeView {

    public DecoratedNweBarcodeView(Context context) {
        super(context);
    }

    public DecoratedNweBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DecoratedNweBarcodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
