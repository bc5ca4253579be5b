/*
 * A popup with a wheel of password-type labels read from a string array, which reports the chosen
 * position to a registered listener when confirm is pressed. The constructor inflates and binds
 * the layout before it fills the wheel. Showing the popup with showAtLocation dims the host
 * activity to 0.7, and dismissing it restores full brightness and unbinds the views.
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

/**
 * 功能类型选择
 */
public class TimeOperateSelectPopupWindow extends PopupWindow implements PopupWindow.OnDismissListener{

    /**
     * The host activity is used to inflate the layout, to read the string array and to dim or
     * restore its window.
     */
    private Activity context;
    private OnItemSelect onItemSelect;
    @BindView(R.id.wheelview_single)
    WheelListView wheelviewSingle;
    private Unbinder bind;

    /**
     * initPop must run first because it binds wheelviewSingle, which initWheelListView then fills;
     * in the reverse order the field would still be null.
     */
    public TimeOperateSelectPopupWindow(Activity context, int screenWidth,int screenHeight) {
        super(screenWidth, screenHeight);
        this.context = context;
        initPop();
        initWheelListView();
    }

    private void initPop() {
        // Being focusable, with a background and outside touch enabled, lets a tap outside the
        // content dismiss the popup, and that dismissal also reaches onDismiss.
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.take_photo_anim);
        View view = View.inflate(context, R.layout.times_list_layout_pop, null);
        bind = ButterKnife.bind(this, view);
        this.setContentView(view);
        this.setOnDismissListener(this);
    }

    /**
     * Only one listener is kept, so a second call replaces the first. If it is left null, confirm
     * only dismisses the popup.
     */
    public void addOnPhoneSelect(OnItemSelect onItemSelect) {
        this.onItemSelect = onItemSelect;
    }


    @Override
    public void onDismiss() {

        // Unbinding clears the bound wheel, so it cannot be read after dismissal, and
        // onViewClicked reads it before calling dismiss.
        bind.unbind();
        ScreenUtil.blackWindow(context, 1f);


    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        ScreenUtil.blackWindow(context, 0.7f);
    }

    @OnClick(R.id.btn_confirm)
    public void onViewClicked() {
        if (onItemSelect != null) {
            // The position is zero-based, so picking the third label reports 2.
            int selectedIndex = wheelviewSingle.getSelectedIndex();
            onItemSelect.select(selectedIndex);
        }
        // dismiss runs even when no listener is set, so the unbind and the brightness restore
        // always happen on confirm.
        dismiss();
    }

    public interface OnItemSelect {
        void select(int number);
    }

    void initWheelListView(){
        String[] types = context.getResources().getStringArray(R.array.esion_offline_pwd_type);
        // The first entry starts selected, so confirming without scrolling reports 0.
        wheelviewSingle.setItems(types, 0);
        wheelviewSingle.setSelectedTextColor(0xFF449CFF);
        wheelviewSingle.setTextSize(20);
        LineConfig config=new LineConfig();
        // Hides the divider lines drawn around the selected row.
        config.setVisible(false);
        wheelviewSingle.setLineConfig(config);
    }
}
