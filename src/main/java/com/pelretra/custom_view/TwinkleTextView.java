/*
 * Fades a text view's alpha between 1 and 0.2 for as long as it is attached to a window: the
 * animator is created and started on attach and dropped on detach.
 */
package com.pelretra.custom_view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 闪烁文字：显示在界面上时透明度往复变化，stopAnimator 后停止并恢复不透明
 */
public class TwinkleTextView extends AppCompatTextView {

    private ObjectAnimator animator;

    public TwinkleTextView(Context context) {
        this(context, null);
    }

    public TwinkleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.2f);
            animator.setDuration(800);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            // REVERSE with infinite repeats fades down over 800 ms and back up over 800 ms, a full
            // cycle of 1.6 s.
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.start();
        }
    }

    public void stopAnimator() {
        if (animator != null) {
            animator.cancel();
        }
        // Cancel leaves alpha at whatever value it had reached, so it is set back to fully opaque.
        setAlpha(1f);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimator();
        animator = null;
        super.onDetachedFromWindow();
    }
}
