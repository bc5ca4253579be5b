/*
 * Stand-in for com.common.design.MaterialDialog, a dialog library that no registry serves. Built on
 * Android's AlertDialog, called members only. A button's OnClickListener returns true to keep the
 * dialog open (for example when an input is missing) and false to let it close.
 */
package com.common.design;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class MaterialDialog extends AlertDialog {

    public interface OnClickListener {
        boolean onClick(DialogInterface dialog, int which);
    }

    private OnClickListener positiveListener;
    private OnClickListener negativeListener;

    protected MaterialDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bind(BUTTON_POSITIVE, positiveListener);
        bind(BUTTON_NEGATIVE, negativeListener);
    }

    //按钮点击后按监听器的返回值决定是否关闭
    private void bind(final int which, final OnClickListener listener) {
        Button button = getButton(which);
        if (button == null) {
            return;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null || !listener.onClick(MaterialDialog.this, which)) {
                    dismiss();
                }
            }
        });
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private CharSequence positiveText;
        private OnClickListener positiveListener;
        private CharSequence negativeText;
        private OnClickListener negativeListener;
        private DialogInterface.OnDismissListener dismissListener;
        private View contentView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int titleId) {
            return setTitle(context.getString(titleId));
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setPositiveButton(int textId, OnClickListener listener) {
            return setPositiveButton(context.getString(textId), listener);
        }

        public Builder setPositiveButton(String text, OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, OnClickListener listener) {
            return setNegativeButton(context.getString(textId), listener);
        }

        public Builder setNegativeButton(String text, OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public Builder setContentView(View view) {
            contentView = view;
            return this;
        }

        public MaterialDialog create() {
            MaterialDialog dialog = new MaterialDialog(context);
            if (title != null) {
                dialog.setTitle(title);
            }
            if (message != null) {
                dialog.setMessage(message);
            }
            if (contentView != null) {
                dialog.setView(contentView);
            }
            //点击由 onCreate 中按钮自己的监听处理
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, (DialogInterface.OnClickListener) null);
                dialog.positiveListener = positiveListener;
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, (DialogInterface.OnClickListener) null);
                dialog.negativeListener = negativeListener;
            }
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCancelable(cancelable);
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }
            return dialog;
        }

        /**
         * 每次调用新建一个对话框并显示
         */
        public MaterialDialog show() {
            MaterialDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
