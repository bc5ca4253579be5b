/*
 * Popup with a single wheel of duration labels. The caller registers OnTimeSelect and gets the
 * selected label text on confirm. While the popup is shown the activity window is passed 0.7f
 * through ScreenUtil.blackWindow, and it is reset to 1f on dismiss.
 */
package com.pelretra.belnevia.devices.offlinelock;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.addapp.pickers.common.LineConfig;
import cn.addapp.pickers.widget.WheelListView;

import com.pelretra.belnevia.R;
import com.pelretra.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup listing how long an offline password lasts: 1 to 23 hours, then whole days (up to 7 with
 * a limit of 1, else up to 30). Confirm passes the label, such as "6小时" or "3天".
 */
public class HoursSelectPopup extends PopupWindow implements PopupWindow.OnDismissListener {

    private Activity context;
    /**
     * Only the value 1 matters: it caps the day entries at 7, and any other value gives 30.
     */
    private int limit;
    private OnTimeSelect onTimeSelect;
    @BindView(R.id.wheelview_single)
    WheelListView wheelviewSingle;
    private Unbinder bind;

    public HoursSelectPopup(Activity context, int screenWidth, int screenHeight, int limit) {
        super(screenWidth, screenHeight);
        this.context = context;
        this.limit = limit;
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.take_photo_anim);
        View view = View.inflate(context, R.layout.times_list_layout_pop, null);
        // Binding must come before the list is filled, because wheelviewSingle is null until
        // ButterKnife binds it to the inflated view.
        bind = ButterKnife.bind(this, view);
        this.setContentView(view);
        this.setOnDismissListener(this);
        List<String> list = new ArrayList<>();
        for (int i = 1; i < 24; i++) {
            list.add(i + "小时");
        }
        // With limit 1 the wheel holds 23 hour entries plus 7 day entries, 30 in all; otherwise it
        // holds 23 plus 30, 53 in all.
        int days = limit == 1 ? 7 : 30;
        for (int i = 1; i <= days; i++) {
            list.add(i + "天");
        }
        // The wheel starts on index 0, "1小时".
        wheelviewSingle.setItems(list, 0);
        wheelviewSingle.setSelectedTextColor(0xFF449CFF);
        wheelviewSingle.setTextSize(20);
        LineConfig config = new LineConfig();
        config.setVisible(false);
        wheelviewSingle.setLineConfig(config);
    }

    public void setOnTimeSelect(OnTimeSelect onTimeSelect) {
        this.onTimeSelect = onTimeSelect;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        ScreenUtil.blackWindow(context, 0.7f);
    }

    @Override
    public void onDismiss() {
        // Undoes the ButterKnife binding made in the constructor before the window is restored.
        bind.unbind();
        ScreenUtil.blackWindow(context, 1f);
    }

    @OnClick(R.id.btn_confirm)
    public void onViewClicked() {
        if (onTimeSelect != null) {
            // The receiver gets the label text, such as "6小时", not a number of hours.
            onTimeSelect.onTimeSelect(wheelviewSingle.getSelectedItem());
        }
        dismiss();
    }

    public interface OnTimeSelect {
        void onTimeSelect(String time);
    }
}
