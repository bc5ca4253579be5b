/*
 * An EditText that shows a clear icon in its end compound-drawable slot while it has focus and
 * text, and empties itself when that icon is tapped. Visibility is recomputed on focus changes and
 * on each text change, since the view registers itself as its own TextWatcher. onTouchEvent
 * hit-tests the icon area, and focus changes are also forwarded to an optional
 * OnTextFocusListener.
 */
package com.pelretra.custom_view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * 带清除按钮的输入框：获得焦点且有内容时右侧显示清除图标，点击清空；焦点变化通知 OnTextFocusListener
 */
public class ClearEditText extends AppCompatEditText implements TextWatcher {

    public interface OnTextFocusListener {
        void onFocusChange(boolean focus);
    }

    private Drawable clearDrawable;
    private OnTextFocusListener onTextFocusListener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearDrawable = ContextCompat.getDrawable(context, R.drawable.widgets_ic_clear);
        // setCompoundDrawablesRelative uses the bounds as set, and onTouchEvent reads their width
        // for the hit test.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        addTextChangedListener(this);
        // The icon starts hidden, whatever the initial text.
        setClearIconVisible(false);
    }

    public void setOnTextFocusListener(OnTextFocusListener listener) {
        onTextFocusListener = listener;
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawablesRelative();
        // Keeps the start, top and bottom drawables; only the end slot changes.
        setCompoundDrawablesRelative(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    private boolean isClearIconShown() {
        // Compares by identity against the one drawable instance.
        return getCompoundDrawablesRelative()[2] == clearDrawable;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Losing focus hides the icon even when text remains.
        setClearIconVisible(focused && length() > 0);
        if (onTextFocusListener != null) {
            onTextFocusListener.onFocusChange(focused);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only on the release of a touch, and only while the icon is visible.
        if (event.getAction() == MotionEvent.ACTION_UP && isClearIconShown()) {
            // The hit zone is measured from the right edge: width 600, paddingRight 20 and a 48 px
            // icon give x from 532 to 580.
            int iconLeft = getWidth() - getPaddingRight() - clearDrawable.getBounds().width();
            if (event.getX() >= iconLeft && event.getX() <= getWidth() - getPaddingRight()) {
                // setText("") triggers onTextChanged, which hides the icon; returning true keeps
                // the EditText from also handling the tap.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (clearDrawable != null) {
            // The icon is shown only while the field is focused and has text.
            setClearIconVisible(hasFocus() && s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
