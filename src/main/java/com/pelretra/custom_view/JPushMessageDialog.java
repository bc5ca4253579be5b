/*
 * Shows a modal push-message dialog with a close button and an optional phone button, and can
 * close itself after a delay. The three showDialog variants fill the text views and show the
 * window. The phone button then requests CALL_PHONE, calls the shared static listener once a
 * custom label has been set, or opens the dialer with the stored number. A main-looper handler
 * carries the timed close: its what=0 messages dismiss the dialog and toast any attached error
 * text. The dismiss paths clear pending messages, as do most show paths.
 */
package com.pelretra.custom_view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pelretra.log.LgUtil;

public class JPushMessageDialog extends Dialog implements DialogInterface.OnDismissListener {

    private String JPushPhone = "";
    private View inflate;
    private TextView textView;
    /**
     * Bound to the main looper, so the dismiss and toast run on the UI thread. handleMessage calls
     * dismiss first, which removes any other queued what=0 message, and only then toasts msg.obj
     * when it is non-empty.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismiss();
            String obj = (String) msg.obj;
            if (!TextUtils.isEmpty(obj)) {
                MyToast.show(getContext(), obj, false, 1);
            }
        }
    };
    private TextView tv_title;

    public JPushMessageDialog(final Activity context, int theme) {
        super(context, theme);
        inflate = View.inflate(getContext(), R.layout.jpush_dialog_layout, null);
        setContentView(inflate);
        setCanceledOnTouchOutside(false);
        setOnDismissListener(this);
        inflate.findViewById(R.id.btn_upgrade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        inflate.findViewById(R.id.btn_upgrade_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permission is checked before anything else, so the listener or dialer only runs
                // once CALL_PHONE is granted; nothing here retries the press after the request
                // with code 1 is answered.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.CALL_PHONE}, 1);
                } else if (buttonString != null && !buttonString.equals("")) {
                    if (null != jPushOnClickListener) {
                        jPushOnClickListener.onJPushClick();
                    }
                } else {
                    callPhone(context, JPushPhone);
                }
            }
        });
    }

    public JPushMessageDialog(Activity context) {
        this(context, R.style.MyDialog);
    }

    /**
     * 拨号
     */
    private void callPhone(Activity context, String service) {
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + service);
        intent.setData(data);
        try {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // A failed start, for example when no app handles the intent, is logged and swallowed.
            context.startActivity(intent);
        } catch (Exception e) {
            LgUtil.e("JPushMessageDialog", "goCall:" + e.getLocalizedMessage());
        }
    }

    private String[] permissions = {Manifest.permission.CALL_PHONE};

    public void showDialog() {
        // Drops a pending timed close so a dialog shown again is not shut by an earlier delayed
        // call.
        handler.removeMessages(0);
        if (!isShowing()) {
            show();
        }
    }

    private Button button;
    private String buttonString;

    public void showDialog(String tvTitle, String phoneNumber, String phoneButton) {
        handler.removeMessages(0);
        // The phone button is visible only when a number is passed; an empty number hides it but
        // leaves the previous JPushPhone in place.
        if (phoneNumber != null && !phoneNumber.equals("")) {
            JPushPhone = phoneNumber;
            inflate.findViewById(R.id.btn_upgrade_phone).setVisibility(View.VISIBLE);
        } else {
            inflate.findViewById(R.id.btn_upgrade_phone).setVisibility(View.GONE);
        }
        if (null == button) {
            button = inflate.findViewById(R.id.btn_upgrade_phone);
        }
        // An empty label leaves both the button text and buttonString as they were.
        if (null != phoneButton && !phoneButton.equals("")) {
            buttonString = phoneButton;
            button.setText(phoneButton);
        }
        if (null == textView) {
            textView = inflate.findViewById(R.id.tvText);
        }
        textView.setText(tvTitle);
        if (!isShowing()) {
            // show() can throw when the host window is no longer usable; the error is logged
            // rather than propagated.
            try {
                show();
            } catch (Exception e) {
                LgUtil.e("JPushMessageDialog", ":Exception=" + e.toString());
            }
        }
    }

    public void showDialog(String tvTitle, String title, String phoneButton, int a) {
        handler.removeMessages(0);
        // The phone button is always hidden here, and any exception from show() is silently
        // ignored.
        inflate.findViewById(R.id.btn_upgrade_phone).setVisibility(View.GONE);
        if (null == textView) {
            textView = inflate.findViewById(R.id.tvText);
        }
        if (null == tv_title) {
            tv_title = inflate.findViewById(R.id.tv_title);
        }
        textView.setText(tvTitle);
        tv_title.setText(title);
        if (!isShowing()) {
            try {
                show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Unlike the other variants, this does not clear earlier timers. For example, showDialog("A",
     * 5000, null) and then showDialog("B", 5000, "err") one second later closes the dialog at 5s.
     * That dismiss removes the second message, so no toast appears.
     */
    public void showDialog(String Tv, long delayMillis, String errorString) {
        if (null == textView) {
            textView = inflate.findViewById(R.id.tvText);
        }
        textView.setText(Tv);
        if (!isShowing()) {
            try {
                show();
            } catch (Exception e) {
            }
        }
        Message obtain = handler.obtainMessage(0);
        if (!TextUtils.isEmpty(errorString)) {
            obtain.obj = errorString;
        }
        handler.sendMessageDelayed(obtain, delayMillis);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A themed dialog's context can be a ContextThemeWrapper around the Activity, so the
        // context is unwrapped once. Back then closes both the dialog and the activity. Otherwise
        // it falls back to Dialog's default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getContext() instanceof ContextThemeWrapper) {
                Context context = ((ContextThemeWrapper) getContext()).getBaseContext();
                if (context instanceof Activity && !((Activity) context).isFinishing()) {
                    dismiss();
                    ((Activity) context).finish();
                    return true;
                }
            } else if (getContext() instanceof Activity && !((Activity) getContext()).isFinishing()) {
                dismiss();
                ((Activity) getContext()).finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void dismiss() {
        handler.removeMessages(0);
        super.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Registered in the constructor, so timers are also cleared when the dialog closes without
        // this class's dismiss override.
        handler.removeMessages(0);
    }

    /**
     * Returns true at the first denied permission; an empty array yields false.
     */
    public boolean lacksPermissions(Context mContexts, String[] permissions) {
        for (String permission : permissions) {
            if (lacksPermission(mContexts, permission)) {
                return true;
            }
        }
        return false;
    }

    private boolean lacksPermission(Context mContexts, String permission) {
        return ContextCompat.checkSelfPermission(mContexts, permission) == PackageManager.PERMISSION_DENIED;
    }

    /**
     * Static, so one listener serves every instance and stays set until it is replaced or its
     * activity is destroyed.
     */
    private static JPushOnClickListener jPushOnClickListener;

    public interface JPushOnClickListener {
        void onJPushClick();
    }

    /**
     * Replaces the listener for every instance. With null, a press on a relabelled button does
     * nothing.
     */
    public static void setJPushClickListener(JPushOnClickListener OnClickListener) {
        jPushOnClickListener = OnClickListener;
    }

    public static JPushOnClickListener getJPushClickListener() {
        return jPushOnClickListener;
    }
}
