/*
 * Stand-in for GridPasswordView (com.jungly:gridPasswordView, not served by Maven Central or
 * Google): a six-digit PIN entry field, hidden as dots unless made visible.
 */
package com.jungly.gridpasswordview;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

/**
 * This is one EditText, unlike the library's LinearLayout of cells, and its length stays six
 * whatever the attributes set.
 */
public class GridPasswordView extends EditText {

    private static final int PASSWORD_LENGTH = 6;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public GridPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        setGravity(Gravity.CENTER);
        setLetterSpacing(0.5f);
        setSingleLine();
        setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    public void setPasswordVisibility(boolean visible) {
        setTransformationMethod(visible ? null : PasswordTransformationMethod.getInstance());
    }

    public String getPassWord() {
        return getText().toString();
    }
}
