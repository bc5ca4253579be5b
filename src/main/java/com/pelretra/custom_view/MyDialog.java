/*
 * Shows a loading dialog that outside touches do not close and whose text can be changed while it
 * is open. A main-looper handler holds at most one pending message with what 0. The timed
 * showDialog posts it, while showDialog without a timeout and dismiss remove it. When the message
 * fires, it dismisses the dialog and, if timeout text was given, shows it as a long toast.
 */
package com.pelretra.custom_view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 加载中对话框，与 ExamineDialog 相同的显示方式；带超时的显示到时自动关闭，并可提示超时文字
 */
public class MyDialog extends Dialog {

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismiss();
            String des = (String) msg.obj;
            if (!TextUtils.isEmpty(des)) {
                MyToast.show(getContext(), des, false, Toast.LENGTH_LONG);
            }
        }
    };

    private TextView textView;

    public MyDialog(Activity context) {
        this(context, R.style.MyDialog);
    }

    public MyDialog(Activity context, int themeResId) {
        super(context, themeResId);
        View inflate = View.inflate(getContext(), R.layout.my_dialog_layout, null);
        textView = inflate.findViewById(R.id.tvText);
        setContentView(inflate);
        setCanceledOnTouchOutside(false);
    }

    public void showDialog() {
        showDialog(getContext().getString(R.string.widgets_loading));
    }

    public void showDialog(String des) {
        // Any earlier timeout is dropped, so a later showDialog without a timeout keeps the dialog
        // open until dismiss.
        handler.removeMessages(0);
        textView.setText(des);
        if (!isShowing()) {
            show();
        }
    }

    public void showDialog(String des, long timeOut, String timeOutDes) {
        showDialog(des);
        Message obtain = handler.obtainMessage(0);
        // With empty text obj stays null, and handleMessage then dismisses without a toast.
        if (!TextUtils.isEmpty(timeOutDes)) {
            obtain.obj = timeOutDes;
        }
        handler.sendMessageDelayed(obtain, timeOut);
    }

    @Override
    public void dismiss() {
        handler.removeMessages(0);
        // Guarded, so dismissing a dialog that is already hidden, including from the timeout, does
        // nothing.
        if (isShowing()) {
            super.dismiss();
        }
    }
}
