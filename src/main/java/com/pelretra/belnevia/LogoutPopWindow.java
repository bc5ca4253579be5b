/*
 * Pop-up with logout and cancel actions that only forward to an optional listener; neither tap
 * dismisses the window, so the listener must close it. Showing it through showAtLocation dims the
 * host activity's window to 0.7 via ScreenUtil. The window is its own dismiss listener and
 * restores 1.0 however it closes.
 */
package com.pelretra.belnevia;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import com.pelretra.utils.ScreenUtil;

/**
 * 退出登录确认弹窗，显示时调暗所在窗口
 */
public class LogoutPopWindow extends PopupWindow implements PopupWindow.OnDismissListener {

    private Activity context;
    private OnOperateListener onOperateListener;

    public LogoutPopWindow(Activity context, int width, int height) {
        super(width, height);
        this.context = context;
        setFocusable(true);
        // A transparent background is set so that outside touches can dismiss the window.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setAnimationStyle(R.style.take_photo_anim);
        View view = View.inflate(context, R.layout.logout_layout_pop, null);
        view.findViewById(R.id.tv_logout).setOnClickListener(v -> {
            if (onOperateListener != null) onOperateListener.logout();
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            if (onOperateListener != null) onOperateListener.onCancel();
        });
        setContentView(view);
        setOnDismissListener(this);
    }

    public void setOnOperateListener(OnOperateListener onOperateListener) {
        this.onOperateListener = onOperateListener;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Dimming happens only in this override; other show methods, such as showAsDropDown, leave
        // the window undimmed.
        ScreenUtil.blackWindow(context, 0.7f);
    }

    @Override
    public void onDismiss() {
        ScreenUtil.blackWindow(context, 1.0f);
    }

    public interface OnOperateListener {
        void onCancel();

        void logout();
    }
}
