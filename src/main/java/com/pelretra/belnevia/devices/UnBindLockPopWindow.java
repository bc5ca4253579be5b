/*
 * Shows a popup that confirms unbinding a lock. The constructors store the host activity and the
 * hint flag, then initPop inflates and binds the layout. Showing the popup dims the host window to
 * 0.7, and dismissing it restores full brightness and releases the view binding. The two buttons
 * only forward to the registered OnOperateListener.
 */
package com.pelretra.belnevia.devices;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pelretra.belnevia.R;
import com.pelretra.utils.ScreenUtil;

public class UnBindLockPopWindow extends PopupWindow implements PopupWindow.OnDismissListener {
    private Unbinder bind;
    private Activity context;
    @BindView(R.id.tv_hint_title_sub)
    TextView tvHintTitleSub;
    boolean showHint = true;

    public UnBindLockPopWindow(Activity context, int width, int height) {
        super(width, height);
        this.context = context;
        initPop();
    }
    /**
     * showHint must be assigned before initPop runs, because initPop reads it to show or hide the
     * subtitle.
     */
    public UnBindLockPopWindow(Activity context, int width, int height, boolean showHint) {
        super(width, height);
        this.context = context;
        this.showHint = showHint;
        initPop();
    }

    private void initPop() {
        setOnDismissListener(this);
        setFocusable(true);
        // Together with the focusable and outside-touchable settings, a background drawable lets a
        // touch outside the popup dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setAnimationStyle(R.style.take_photo_anim);
        View view = View.inflate(context, R.layout.lock_unbind_layout_pop, null);
        bind = ButterKnife.bind(this, view);
        if (showHint) {
            tvHintTitleSub.setVisibility(View.VISIBLE);
        } else {
            tvHintTitleSub.setVisibility(View.GONE);
        }
        setContentView(view);
    }

    @Override
    public void onDismiss() {
        // This unbind pairs with the bind in initPop. Dimming and undimming go through the same
        // host activity.
        bind.unbind();
        ScreenUtil.blackWindow(context, 1f);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        ScreenUtil.blackWindow(context, 0.7f);
    }


    private OnOperateListener onOperateListener;

    public void setOnOperateListener(OnOperateListener onOperateListener) {
        this.onOperateListener = onOperateListener;
    }


    @OnClick({R.id.btn_cancel, R.id.btn_unbind})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel://取消
                // Neither button dismisses the popup itself; closing it is left to the listener.
                // With no listener set, a tap does nothing.
                if (onOperateListener != null) {
                    onOperateListener.onCancel();
                }
                break;
            case R.id.btn_unbind://解绑
                if (onOperateListener != null) {
                    onOperateListener.onUnbind();
                }
                break;
        }
    }


    public interface OnOperateListener {
        void onCancel();

        void onUnbind();
    }
}
