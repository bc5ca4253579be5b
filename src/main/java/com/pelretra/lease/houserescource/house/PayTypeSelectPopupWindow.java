/*
 * Pop-up with two wheels for the deposit months and the months paid per period. Both wheels are
 * built in the constructor: the deposit wheel through RoomTypeSelectPopupWindow.initWheel, the pay
 * wheel by hand. Confirming reads both indexes, dismisses and reports text plus numbers to the
 * OnTimeSelect listener. onDismiss unbinds the views and lifts the window dim set by
 * showAtLocation, so an instance is not meant to be shown again.
 */
package com.pelretra.lease.houserescource.house;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.addapp.pickers.widget.WheelListView;

import com.pelretra.belnevia.R;
import com.pelretra.utils.ScreenUtil;

/**
 * 押金与付款方式：押 0 到 9 个月，付 1 到 12 个月，报 "押1付3" 和两个数
 */
public class PayTypeSelectPopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {
    @BindView(R.id.wheel_deposit)
    WheelListView wheelDeposit;
    @BindView(R.id.wheel_pay)
    WheelListView wheelPay;
    private Activity context;
    private Unbinder bind;
    private OnTimeSelect select;

    public PayTypeSelectPopupWindow(Activity context, int width, int height) {
        super(width, height);
        this.context = context;
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setAnimationStyle(R.style.take_photo_anim);
        View view = View.inflate(context, R.layout.pay_type_layout_pop, null);
        bind = ButterKnife.bind(this, view);
        // With an empty unit the items are "0" to "9", so the selected index equals the deposit
        // months. The wheel starts at 1.
        RoomTypeSelectPopupWindow.initWheel(wheelDeposit, "", 1);
        // Items are "1" to "12", so index i shows i+1. Starting at index 2 shows 3. The pay wheel
        // skips initWheel, so it keeps its divider lines.
        String[] pays = new String[12];
        for (int i = 0; i < pays.length; i++) {
            pays[i] = String.valueOf(i + 1);
        }
        wheelPay.setItems(pays, 2);
        wheelPay.setSelectedTextColor(0xFF449CFF);
        wheelPay.setTextSize(20);
        setContentView(view);
        setOnDismissListener(this);
    }

    @OnClick(R.id.tv_confirm)
    public void onViewClicked() {
        int deposit = wheelDeposit.getSelectedIndex();
        // The +1 turns the index back into months. Example: deposit index 1 and pay index 2 give
        // "押1付3", 1, 3.
        int pay = wheelPay.getSelectedIndex() + 1;
        // Both values are read before dismiss, because onDismiss unbinds and nulls the wheel
        // fields.
        dismiss();
        if (select != null) {
            select.onTimeSelect("押" + deposit + "付" + pay, deposit, pay);
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        ScreenUtil.blackWindow(context, 0.7f);
    }

    @Override
    public void onDismiss() {
        // After unbind the wheel fields are null, so onViewClicked cannot run usefully on this
        // instance again.
        bind.unbind();
        ScreenUtil.blackWindow(context, 1f);
    }

    public void setOnTimeSelect(OnTimeSelect select) {
        this.select = select;
    }

    public interface OnTimeSelect {
        void onTimeSelect(String text, int deposit, int pay);
    }
}
