/*
 * Builds a focusable popup with hour, minute and second wheels, borrowing the list and styling
 * helpers from ShowTimeSelectPopupWindow, and hands the picked values to the OnTimeSelect callback
 * on confirm. ButterKnife binds the wheels in the constructor and unbinds them in onDismiss, and
 * the host window is set to 0.7f while the popup is shown and back to 1f on dismiss.
 */
package com.pelretra.belnevia.devices.nblock;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.addapp.pickers.widget.WheelListView;

import com.pelretra.belnevia.R;
import com.pelretra.utils.ScreenUtil;

import java.util.Calendar;

/**
 * Popup for choosing a time of day (hour, minute and second wheels). type 0 opens on the current
 * time (a start), any other value on 23:59:59 (an end). Confirm reports two-digit strings.
 */
public class ShowTimePopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {

    @BindView(R.id.wheelview_hour)
    WheelListView wheelviewHour;
    @BindView(R.id.wheelview_minute)
    WheelListView wheelviewMinute;
    @BindView(R.id.wheelview_second)
    WheelListView wheelviewSecond;

    private Activity context;
    private Unbinder bind;
    private OnTimeSelect select;

    public ShowTimePopupWindow(Activity context, int width, int height, int type) {
        super(width, height);
        this.context = context;
        setFocusable(true);
        // A background drawable lets the focusable popup be dismissed by an outside touch.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        setAnimationStyle(R.style.take_photo_anim);
        View view = View.inflate(context, R.layout.show_time_layout_pop, null);
        bind = ButterKnife.bind(this, view);
        setContentView(view);
        setOnDismissListener(this);

        Calendar now = Calendar.getInstance();
        boolean start = type == 0;
        // The lists start at 0, so a wheel index equals its value: at 14:05 a start opens on
        // 14:05:00, while an end always opens on 23:59:59.
        ShowTimeSelectPopupWindow.init(wheelviewHour, ShowTimeSelectPopupWindow.numbers(0, 23), start ? now.get(Calendar.HOUR_OF_DAY) : 23);
        ShowTimeSelectPopupWindow.init(wheelviewMinute, ShowTimeSelectPopupWindow.numbers(0, 59), start ? now.get(Calendar.MINUTE) : 59);
        ShowTimeSelectPopupWindow.init(wheelviewSecond, ShowTimeSelectPopupWindow.numbers(0, 59), start ? 0 : 59);
    }

    @OnClick(R.id.btn_done)
    public void onViewClicked() {
        // Values are read before dismiss(), because dismissing runs onDismiss, which unbinds and
        // clears these wheel fields.
        String hours = wheelviewHour.getSelectedItem();
        String minute = wheelviewMinute.getSelectedItem();
        String second = wheelviewSecond.getSelectedItem();
        dismiss();
        // With no callback set, confirm only closes the popup.
        if (select != null) {
            select.onTimeSelect(hours, minute, second);
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        ScreenUtil.blackWindow(context, 0.7f);
    }

    @Override
    public void onDismiss() {
        bind.unbind();
        ScreenUtil.blackWindow(context, 1f);
    }

    public void setOnTimeSelect(OnTimeSelect select) {
        this.select = select;
    }

    public interface OnTimeSelect {
        void onTimeSelect(String hours, String minute, String second);
    }
}
