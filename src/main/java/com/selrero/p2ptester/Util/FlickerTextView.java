/*
 * Only forwards both constructors to TwinkleTextView, so the view can be built in code or inflated
 * from layout XML under this class's name.
 */
package com.selrero.p2ptester.Util;

import android.content.Context;
import android.util.AttributeSet;

import com.pelretra.custom_view.TwinkleTextView;

/**
 * 闪烁的加载文字，同 TwinkleTextView
 */
public class FlickerTextView extends TwinkleTextView {

    public FlickerTextView(Context context) {
        super(context);
    }

    public FlickerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
