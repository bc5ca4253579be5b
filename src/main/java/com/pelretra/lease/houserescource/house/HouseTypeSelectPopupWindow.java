/*
 * A bottom popup that shows one wheel list filled from a string-array resource and reports the
 * saved entry through OnItemSelect. The constructor binds the popup layout before loading the
 * array and filling the wheel, because both steps need the bound view. Showing the popup dims the
 * host window to 0.7, and each dismissal restores it to 1 and unbinds the views.
 */
package com.pelretra.lease.houserescource.house;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.ArrayRes;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.addapp.pickers.common.LineConfig;
import cn.addapp.pickers.widget.WheelListView;

import com.pelretra.belnevia.R;
import com.pelretra.utils.ScreenUtil;

public class HouseTypeSelectPopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {

    @BindView(R.id.wheelview_single)
    WheelListView wheelviewSingle;
    private OnItemSelect onItemSelect;
    private Activity context;
    private Unbinder bind;
    private String[] icon;

    public HouseTypeSelectPopupWindow(Activity context, int width, int height, @ArrayRes int arr) {
        super(width, height);
        this.context = context;
        initPop();
        icon = context.getResources().getStringArray(arr);
        initWheelListView();
    }

    private void initPop() {
        //设置能够获取 焦点
        setFocusable(true);
        // Being focusable, having a background drawable and allowing outside touches let a tap
        // outside the popup, or a back press, dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setAnimationStyle(R.style.take_photo_anim);
        View view = View.inflate(context, R.layout.times_list_layout_pop, null);
        bind = ButterKnife.bind(this, view);
        setContentView(view);
        // 设置监听pop消失监听事件
        setOnDismissListener(this);

    }

    public void addOnTypeSelect(OnItemSelect onItemSelect) {
        this.onItemSelect = onItemSelect;
    }

    @Override
    public void onDismiss() {
        // Runs on every dismissal, including taps outside, so the dimming set in showAtLocation is
        // undone.
        bind.unbind();
        ScreenUtil.blackWindow(context, 1f);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        ScreenUtil.blackWindow(context, 0.7f);

    }

    @OnClick({R.id.tv_device_save})
    public void onViewClicked() {
        if (onItemSelect != null) {
            String selectItem = wheelviewSingle.getSelectedItem();
            // The position is 1-based, so with three entries, saving the last one reports 3. The
            // popup closes even when no listener has been set.
            onItemSelect.select(selectItem, wheelviewSingle.getSelectedIndex() + 1);
        }
        dismiss();
    }


    private void initWheelListView() {
        // Starts on the first entry, so saving without scrolling reports that entry with position
        // 1.
        wheelviewSingle.setItems(icon, 0);
        wheelviewSingle.setSelectedTextColor(0xFF449CFF);
        wheelviewSingle.setTextSize(20);
        LineConfig config = new LineConfig();
        config.setVisible(false);//隐藏线
        wheelviewSingle.setLineConfig(config);
    }


    public interface OnItemSelect {
        void select(String value, int position);
    }
}
