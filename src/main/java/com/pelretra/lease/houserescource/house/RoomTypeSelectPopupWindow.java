/*
 * Pop-up with three wheels for the counts of bedrooms, living rooms and bathrooms. Its static
 * initWheel builds a 0–9 wheel and is shared with PayTypeSelectPopupWindow. Confirming reads the
 * three indexes, dismisses and reports text plus counts to the OnTimeSelect listener. onDismiss
 * unbinds the views and lifts the dim set by showAtLocation.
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

import cn.addapp.pickers.common.LineConfig;
import cn.addapp.pickers.widget.WheelListView;

import com.pelretra.belnevia.R;
import com.pelretra.utils.ScreenUtil;

/**
 * 室、厅、卫的数量：各 0 到 9，报 "2室1厅1卫" 和三个数
 */
public class RoomTypeSelectPopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {
    @BindView(R.id.wheel_beds)
    WheelListView wheelBeds;
    @BindView(R.id.wheel_livings)
    WheelListView wheelLivings;
    @BindView(R.id.wheel_baths)
    WheelListView wheelBaths;
    private Activity context;
    private Unbinder bind;
    private OnTimeSelect select;

    public RoomTypeSelectPopupWindow(Activity context, int width, int height) {
        super(width, height);
        this.context = context;
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setAnimationStyle(R.style.take_photo_anim);
        View view = View.inflate(context, R.layout.room_type_layout_pop, null);
        bind = ButterKnife.bind(this, view);
        // All three wheels start at index 1, so the first confirm without changes gives "1室1厅1卫".
        initWheel(wheelBeds, "室", 1);
        initWheel(wheelLivings, "厅", 1);
        initWheel(wheelBaths, "卫", 1);
        setContentView(view);
        setOnDismissListener(this);
    }

    /**
     * Builds ten items, the number followed by unit, so the index always equals the count. With
     * "室" the items are "0室" to "9室". selected is the starting index, and the divider lines are
     * hidden.
     */
    static void initWheel(WheelListView wheel, String unit, int selected) {
        String[] items = new String[10];
        for (int i = 0; i < items.length; i++) {
            items[i] = i + unit;
        }
        wheel.setItems(items, selected);
        wheel.setSelectedTextColor(0xFF449CFF);
        wheel.setTextSize(20);
        LineConfig config = new LineConfig();
        config.setVisible(false);
        wheel.setLineConfig(config);
    }

    @OnClick(R.id.tv_confirm)
    public void onViewClicked() {
        // Index equals count because of how initWheel labels items.
        int beds = wheelBeds.getSelectedIndex();
        int livings = wheelLivings.getSelectedIndex();
        int baths = wheelBaths.getSelectedIndex();
        // Counts are read before dismiss, since onDismiss unbinds and nulls the wheel fields.
        dismiss();
        if (select != null) {
            // Example: indexes 2, 1, 1 report "2室1厅1卫", 2, 1, 1.
            select.onTimeSelect(beds + "室" + livings + "厅" + baths + "卫", beds, livings, baths);
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        ScreenUtil.blackWindow(context, 0.7f);
    }

    @Override
    public void onDismiss() {
        // Bound wheels are null after this, so the instance is not reusable once closed.
        bind.unbind();
        ScreenUtil.blackWindow(context, 1f);
    }

    public void setOnTimeSelect(OnTimeSelect select) {
        this.select = select;
    }

    public interface OnTimeSelect {
        void onTimeSelect(String room, int beds, int livings, int baths);
    }
}
