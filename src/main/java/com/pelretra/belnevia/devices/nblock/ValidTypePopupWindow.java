/*
 * Offers a three-option picker in a popup that dims the activity window while it is shown. Tapping
 * an option passes "1", "2" or "3" to the OnItemSelect listener and leaves the popup open. The
 * cancel button or a touch outside closes it. On dismissal the ButterKnife binding is released and
 * the window brightness is restored.
 */
package com.pelretra.belnevia.devices.nblock;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.PopupWindow;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pelretra.belnevia.R;
import com.pelretra.utils.ScreenUtil;

public class ValidTypePopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {

    private Activity context;
    private OnItemSelect mOnGenderSelect;
    private Unbinder bind;

    public ValidTypePopupWindow(Activity context, int width, int height) {
        // 注意这里的Width和Height需要时像素值
        super(width, height);
        this.context = context;
        initPop();
    }

    private void initPop() {

        setFocusable(true);
        // 空的背景才可以拦截弹出窗口外的触摸事件
        setBackgroundDrawable(new BitmapDrawable());
        //点击外部遮盖层消失
        setOutsideTouchable(true);
        // 加载动画
        setAnimationStyle(R.style.take_photo_anim);
        final View view = View.inflate(context, R.layout.valid_select_layout_pop, null);
        bind = ButterKnife.bind(this, view);
        setContentView(view);
        // Registering itself makes onDismiss run however the popup closes, whether by the button
        // or an outside touch, so the dimming set in showAtLocation is undone each time.
        setOnDismissListener(this);
    }


    @OnClick(R.id.btn_cancel)
    public void onViewClicked() {
        dismiss();
    }

    @OnClick({R.id.item_one, R.id.item_two, R.id.item_three})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.item_one:
                // With no listener added, an option tap does nothing; the popup stays open either
                // way.
                if (mOnGenderSelect != null) {
                    mOnGenderSelect.select("1");
                }
                break;
            case R.id.item_two:
                if (mOnGenderSelect != null) {
                    mOnGenderSelect.select("2");
                }
                break;
            case R.id.item_three:
                if (mOnGenderSelect != null) {
                    mOnGenderSelect.select("3");
                }
                break;

        }
    }

    public void addOnItemSelect(OnItemSelect onGenderSelect) {
        this.mOnGenderSelect = onGenderSelect;
    }

    @Override
    public void onDismiss() {
        bind.unbind();
        ScreenUtil.blackWindow(context, 1f);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Dims only after the window is shown; onDismiss sets the value back to 1.
        ScreenUtil.blackWindow(context, 0.7f);
    }

    public interface OnItemSelect {
        void select(String data);
    }
}
