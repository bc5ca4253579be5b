/*
 * Pop-up with a text field prefilled with the current name, a cancel button that only dismisses,
 * and a confirm button that validates the text before handing it to an optional listener. Showing
 * it with showAtLocation dims the activity window, and any dismissal, by button or outside touch,
 * restores full brightness through onDismiss.
 */
package com.pelretra.belnevia;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.pelretra.custom_view.MyToast;
import com.pelretra.utils.BanUtil;
import com.pelretra.utils.ScreenUtil;

/**
 * 输入一个名称（备注名、房源名）；空名称和含禁用词的名称不交出
 */
public class RemarkUserPopWindow extends PopupWindow implements PopupWindow.OnDismissListener {
    private Activity context;
    private EditText edName;
    private OnCompleteListener onCompleteListener;

    public RemarkUserPopWindow(Activity context, int width, int height, String name) {
        super(width, height);
        this.context = context;
        setFocusable(true);
        // An empty drawable background lets the outside-touch setting dismiss the window.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        View view = View.inflate(context, R.layout.remark_user_layout_pop, null);
        edName = view.findViewById(R.id.ed_remark_name);
        edName.setText(name);
        view.findViewById(R.id.btn_remark_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.btn_remark_confirm).setOnClickListener(v -> complete());
        setContentView(view);
        setOnDismissListener(this);
    }

    private void complete() {
        // Trimmed first, so text of only spaces counts as empty and the listener never gets
        // leading or trailing spaces.
        String name = edName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            MyToast.show(context, "请输入名称", false);
            return;
        }
        // A banned name keeps the window open so the user can edit it.
        if (BanUtil.isBan(context, name)) {
            MyToast.show(context, R.string.text_ban_hint, false);
            return;
        }
        // Dismissing before the callback means the window is already closed and the dimming undone
        // when the listener runs.
        dismiss();
        if (onCompleteListener != null) {
            onCompleteListener.getRemarkName(name);
        }
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        ScreenUtil.blackWindow(context, 0.7f);
    }

    @Override
    public void onDismiss() {
        ScreenUtil.blackWindow(context, 1f);
    }

    public interface OnCompleteListener {
        void getRemarkName(String name);
    }
}
