package com.selrero.p2ptester.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text that fades in and out while it is on screen (the "loading" hint).
 */
public class FlickerTextView extends AppCompatTextView {

    public FlickerTextView(Context context) {
        super(context);
    }

    public FlickerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AlphaAnimation flicker = new AlphaAnimation(1f, 0.2f);
        flicker.setDuration(600);
        flicker.setRepeatMode(Animation.REVERSE);
        flicker.setRepeatCount(Animation.INFINITE);
        startAnimation(flicker);
    }

    @Override
    protected void onDetachedFromWindow() {
        clearAnimation();
        super.onDetachedFromWindow();
    }
}
