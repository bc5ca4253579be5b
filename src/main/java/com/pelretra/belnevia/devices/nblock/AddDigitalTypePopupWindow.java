/*
 * Popup that offers two ways to add a numeric password, remote or Bluetooth, and reports the
 * choice as "remote" or "bluetooth" through OnTypeSelectedListener. Showing it with showAtLocation
 * dims the host window to 0.7. Dismissing it restores full brightness and unbinds the views.
 */
package com.pelretra.belnevia.devices.nblock;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pelretra.belnevia.R;
import com.pelretra.utils.ScreenUtil;

public class AddDigitalTypePopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {

    @BindView(R.id.item_one)
    TextView itemOne;
    @BindView(R.id.item_two)
    TextView itemTwo;
    private Activity context;
    private Unbinder bind;
    private OnTypeSelectedListener onTypeSelectedListener;

    public AddDigitalTypePopupWindow(Activity context, int width, int height) {
        super(width, height);
        this.context = context;
        initPop();
    }

    private void initPop() {
        setFocusable(true);
        // A background drawable is set so that, together with setOutsideTouchable, a touch outside
        // the popup dismisses it.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        setAnimationStyle(R.style.take_photo_anim);
        View itemView = View.inflate(context, R.layout.pay_type_select_layout_pop, null);
        bind = ButterKnife.bind(this, itemView);
        setContentView(itemView);
        setOnDismissListener(this);
        itemOne.setText("远程添加数字密码");
        itemTwo.setText("蓝牙添加数字密码(推荐)");
    }

    @OnClick({R.id.tv_pay_cancle})
    public void onViewClicked() {
        dismiss();
    }

    /**
     * Picking an item only notifies the listener, which may be unset; the popup stays open unless
     * the listener dismisses it.
     */
    @OnClick({R.id.item_one, R.id.item_two})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.item_one:
                if (onTypeSelectedListener != null) {
                    onTypeSelectedListener.selectPayType("remote");
                }
                break;
            case R.id.item_two:
                if (onTypeSelectedListener != null) {
                    onTypeSelectedListener.selectPayType("bluetooth");
                }
                break;
        }
    }

    @Override
    public void onDismiss() {
        // Restores the dimming applied in showAtLocation back to 1. Every dismissal path ends
        // here, including the cancel button and an outside touch.
        bind.unbind();
        ScreenUtil.blackWindow(context, 1f);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        ScreenUtil.blackWindow(context, 0.7f);
    }


    /**
     * Package-private, so only classes in this package can implement it; the argument is "remote"
     * for the first item and "bluetooth" for the second.
     */
    interface OnTypeSelectedListener {
        void selectPayType(String type);
    }

    public void addOnTypeSelectedListener(OnTypeSelectedListener onGenderSelect) {
        this.onTypeSelectedListener = onGenderSelect;
    }
}
