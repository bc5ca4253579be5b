/*
 * Modal dialog over an Activity that shows a message and an optional close button, and can close
 * itself after a timeout. A timeout is a delayed what-0 message on a main-looper Handler.
 * handleMessage closes the dialog and toasts the message text. dismiss, onDismiss and the first
 * two showDialog overloads remove any pending timeout. The back key closes the dialog and finishes
 * the host Activity.
 */
package com.pelretra.custom_view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class ExamineDialog extends Dialog implements DialogInterface.OnDismissListener {

    /**
     * Bound to the main looper so the timeout callback can dismiss the dialog and show a toast on
     * the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismiss();
            // obj is set only when showDialog got a non-empty timeout text; otherwise it is null
            // and no toast appears.
            String des = (String) msg.obj;
            if (!TextUtils.isEmpty(des)) {
                MyToast.show(getContext(), des, false, Toast.LENGTH_LONG);
            }
        }
    };


    private Button btn_login;
    private View inflate;
    private TextView textView;

    public ExamineDialog(Activity context) {
        this(context, R.style.MyDialog);
    }

    public ExamineDialog(Activity context, int themeResId) {
        super(context, themeResId);
        inflate = View.inflate(getContext(), R.layout.examin_dialog_layout, null);
        setContentView(inflate);
        setCanceledOnTouchOutside(false);
        // With itself as the dismiss listener, a pending timeout is cleared however the dialog
        // closes.
        setOnDismissListener(this);
    }

    public void showDialog() {
        handler.removeMessages(0);
        // The button is looked up and wired once; later calls reuse it.
        if (btn_login == null) {
            btn_login = (Button) inflate.findViewById(R.id.btn_login);
            btn_login.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        if (!isShowing()) {
            show();
        }
    }

    public void showDialog(String des) {
        // Drops any timeout pending from the three-argument overload, so this text stays up until
        // the dialog is dismissed.
        handler.removeMessages(0);
        if (textView == null) {
            textView = (TextView) inflate.findViewById(R.id.tvText);
        }
        textView.setText(des);
        if (!isShowing()) {
            show();
        }
    }

    public void showDialog(String des, long timeOut, String timeOutDes) {
        if (textView == null) {
            textView = (TextView) inflate.findViewById(R.id.tvText);
        }
        textView.setText(des);
        if (!isShowing()) {
            show();
        }
        // Example: showDialog("Checking", 5000, "Timed out") shows "Checking", and 5000 ms later
        // the handler dismisses the dialog and toasts "Timed out".
        Message obtain = handler.obtainMessage(0);
        if (!TextUtils.isEmpty(timeOutDes)) {
            obtain.obj = timeOutDes;
        }
        handler.sendMessageDelayed(obtain, timeOut);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A dialog built with a theme wraps the Activity in a ContextThemeWrapper, so the
            // Activity is taken from the base context.
            if (getContext() instanceof ContextThemeWrapper) {
                Context target = ((ContextThemeWrapper) getContext()).getBaseContext();
                if (target != null && target instanceof Activity){
                    Activity activity = (Activity) target;
                    if (!activity.isFinishing()) {
                        dismiss();
                        activity.finish();
                        return true;
                    }
                }
            } else {
                if (getContext() instanceof Activity) {
                    if (!((Activity) getContext()).isFinishing()) {
                        dismiss();
                        ((Activity) getContext()).finish();
                        return true;
                    }
                }
            }

        }
        // Other keys, or an Activity that is already finishing, fall through to default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void dismiss() {
        // Removing messages first keeps a queued timeout from dismissing again and toasting after
        // the dialog was closed by other means.
        handler.removeMessages(0);
        super.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        handler.removeMessages(0);
    }
}
