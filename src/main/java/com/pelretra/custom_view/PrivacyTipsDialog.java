/*
 * Shows a text banner pinned to the top of the screen while permissions are requested; calling
 * showDialog again just replaces the text.
 */
package com.pelretra.custom_view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 申请权限时在顶部说明权限用途，不拦截下面的权限弹窗与界面
 */
public class PrivacyTipsDialog extends Dialog {

    private TextView textView;

    public PrivacyTipsDialog(Activity context) {
        super(context, R.style.MyDialog);
        View inflate = View.inflate(getContext(), R.layout.privacy_tips_dialog_layout, null);
        textView = inflate.findViewById(R.id.tvText);
        setContentView(inflate);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.TOP);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // NOT_TOUCH_MODAL passes touches outside the banner to the windows beneath, and
            // NOT_FOCUSABLE leaves input focus with them, so the permission prompt and the screen
            // stay usable.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    public void showDialog(String content) {
        textView.setText(content);
        if (!isShowing()) {
            show();
        }
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            super.dismiss();
        }
    }
}
