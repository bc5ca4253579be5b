/*
 * Shows a 60-second countdown on a text view: startCountDown disables the view and replaces its
 * text each second with a formatted seconds string. When the timer ends or cancelCountDown runs,
 * reset re-enables the view and puts back the text captured at construction. The timer field is
 * the shared state: it is non-null only while a countdown runs, which makes cancelCountDown a
 * no-op when idle. The listener hears onTickStart before the first tick, then onTick each second,
 * then one of onTickFinish or onTickCancel, each after the reset.
 */
package com.pelretra.custom_view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 倒计时文字：startCountDown 后每秒显示剩余秒数并不可点击，结束或取消后恢复布局中的文字
 */
public class CountDownTextView extends AppCompatTextView {

    public interface OnCountDownListener {
        void onTickStart();

        void onTick(long seconds);

        void onTickFinish();

        void onTickCancel();
    }

    //倒计时秒数
    private static final long COUNT_DOWN_SECONDS = 60;

    /**
     * Captured once, after super has applied the XML text, so reset never restores text that
     * callers set later.
     */
    private CharSequence normalText;
    private CountDownTimer timer;
    private OnCountDownListener onCountDownListener;

    public CountDownTextView(Context context) {
        this(context, null);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalText = getText();
    }

    public void setOnCountDownListener(OnCountDownListener listener) {
        onCountDownListener = listener;
    }

    /**
     * Calling again while a countdown runs cancels the old timer without reset or onTickCancel and
     * starts a fresh 60 seconds.
     */
    public void startCountDown() {
        if (timer != null) {
            timer.cancel();
        }
        setEnabled(false);
        if (onCountDownListener != null) {
            onCountDownListener.onTickStart();
        }
        timer = new CountDownTimer(COUNT_DOWN_SECONDS * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                //向上取整，从 60 开始显示
                long seconds = (millisUntilFinished + 999) / 1000;
                // A first tick at 59,980 ms left gives (59980 + 999) / 1000 = 60, where plain
                // division would give 59; 1 ms left still shows 1, never 0.
                setText(getContext().getString(R.string.widgets_count_down, seconds));
                if (onCountDownListener != null) {
                    onCountDownListener.onTick(seconds);
                }
            }

            @Override
            public void onFinish() {
                // Cleared before reset and the callback, so a cancelCountDown made from
                // onTickFinish returns early.
                timer = null;
                reset();
                if (onCountDownListener != null) {
                    onCountDownListener.onTickFinish();
                }
            }
        }.start();
    }

    public void cancelCountDown() {
        if (timer == null) {
            return;
        }
        timer.cancel();
        timer = null;
        reset();
        if (onCountDownListener != null) {
            onCountDownListener.onTickCancel();
        }
    }

    private void reset() {
        setEnabled(true);
        setText(normalText);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer silently, with no reset and no listener call, so no tick touches the
        // detached view.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDetachedFromWindow();
    }
}
