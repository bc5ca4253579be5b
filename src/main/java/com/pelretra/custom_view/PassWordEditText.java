/*
 * Password field that starts hidden and toggles visibility when an up event lands on the end icon.
 * setPasswordVisible is the single switch: it changes the input type between password and visible
 * password and swaps the end compound drawable at the same time. The touch handler reads
 * passwordVisible to know which icon's width to hit-test.
 */
package com.pelretra.custom_view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * 密码输入框：默认隐藏密码，点击右侧图标切换显示与隐藏
 */
public class PassWordEditText extends AppCompatEditText {

    private Drawable showDrawable;
    private Drawable hideDrawable;
    private boolean passwordVisible;

    public PassWordEditText(Context context) {
        this(context, null);
    }

    public PassWordEditText(Context context, AttributeSet attrs) {
        // Passing editTextStyle keeps the usual EditText look, which a zero default style would
        // lose.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PassWordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        showDrawable = ContextCompat.getDrawable(context, R.drawable.widgets_ic_pwd_show);
        hideDrawable = ContextCompat.getDrawable(context, R.drawable.widgets_ic_pwd_hide);
        showDrawable.setBounds(0, 0, showDrawable.getIntrinsicWidth(), showDrawable.getIntrinsicHeight());
        hideDrawable.setBounds(0, 0, hideDrawable.getIntrinsicWidth(), hideDrawable.getIntrinsicHeight());
        setPasswordVisible(false);
    }

    private void setPasswordVisible(boolean visible) {
        passwordVisible = visible;
        // Saved because setInputType moves the cursor, and restored only if it still lies within
        // the text.
        int selection = getSelectionEnd();
        setInputType(InputType.TYPE_CLASS_TEXT | (visible ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        Drawable[] drawables = getCompoundDrawablesRelative();
        // Start, top and bottom drawables, such as ones set in the layout, are kept; only the end
        // slot changes.
        setCompoundDrawablesRelative(drawables[0], drawables[1], visible ? showDrawable : hideDrawable, drawables[3]);
        if (selection >= 0 && selection <= length()) {
            setSelection(selection);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Drawable icon = passwordVisible ? showDrawable : hideDrawable;
            // The hit area runs from the icon's left edge to the right padding: width 600, padding
            // 20 and a 48-pixel icon accept x from 532 to 580.
            int iconLeft = getWidth() - getPaddingRight() - icon.getBounds().width();
            if (event.getX() >= iconLeft && event.getX() <= getWidth() - getPaddingRight()) {
                setPasswordVisible(!passwordVisible);
                // Consumed, so a tap on the icon does not also go through normal EditText
                // handling.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
