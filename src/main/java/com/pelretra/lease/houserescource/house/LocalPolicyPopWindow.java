/*
 * Pop-up that shows the local rental-registration notice for the given area, with a confirm
 * button. The area is formatted into the lease_local_policy string. Showing dims the activity
 * window to 0.7, and every dismissal restores it to 1 through onDismiss. With a listener set,
 * confirming only calls onComplete and leaves closing to the listener; without one, the button
 * just dismisses.
 */
package com.pelretra.lease.houserescource.house;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelretra.belnevia.R;
import com.pelretra.utils.ScreenUtil;

/**
 * 所选地区的租房登记须知，确认后回调 onComplete
 */
public class LocalPolicyPopWindow extends PopupWindow implements PopupWindow.OnDismissListener {
    private Activity context;
    private OnOperateListener onOperateListener;

    public LocalPolicyPopWindow(Activity context, int width, int height, String area) {
        super(width, height);
        this.context = context;
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        View view = View.inflate(context, R.layout.local_policy_layout_pop, null);
        ((TextView) view.findViewById(R.id.tv_policy)).setText(context.getString(R.string.lease_local_policy, area));
        view.findViewById(R.id.btn_complete).setOnClickListener(v -> {
            if (onOperateListener != null) {
                onOperateListener.onComplete();
            } else {
                dismiss();
            }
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
        // The dim is applied after the window is actually shown, so a failed show leaves the
        // screen undimmed.
        ScreenUtil.blackWindow(context, 0.7f);
    }

    @Override
    public void onDismiss() {
        // Runs for every way of closing — button, outside tap or back — so the dim is always
        // undone.
        ScreenUtil.blackWindow(context, 1f);
    }

    public interface OnOperateListener {
        void onComplete();
    }
}
