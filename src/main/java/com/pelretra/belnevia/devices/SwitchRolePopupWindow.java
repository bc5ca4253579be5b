/*
 * Shows a popup with a wheel of three fixed role labels and reports the one picked when the
 * confirm button is tapped. Showing it through showAtLocation dims the host window to 0.7, and
 * every dismissal restores it to 1.0 and unbinds the views. The constructor builds the content and
 * fills the wheel, and a listener set through addOnPhoneSelect receives the label and its index
 * before the popup closes.
 */
package com.pelretra.belnevia.devices;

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

public class SwitchRolePopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {

    @BindView(R.id.wheelview_single)
    WheelListView wheelviewSingle;
    private Activity context;
    private Unbinder bind;
    private int maxCount = 3;
    private OnItemSelect onItemSelect;

    public SwitchRolePopupWindow(Activity context, int width, int height) {
        super(width, height);
        this.context = context;
        initPop();
        initWheelListView();
    }

    private void initPop() {
        setFocusable(true);
        // Gives the popup a background, which PopupWindow needs on older platform versions before
        // outside touches and Back will dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setAnimationStyle(R.style.take_photo_anim);
        // ButterKnife binds the popup's fields to this inflated view, and onDismiss releases that
        // binding later.
        View view = View.inflate(context, R.layout.times_list_layout_pop, null);
        bind = ButterKnife.bind(this, view);
        setContentView(view);
        setOnDismissListener(this);
    }

    /**
     * Only one listener is held; each call replaces the previous one, and null turns reporting
     * off.
     */
    public void addOnPhoneSelect(OnItemSelect onItemSelect) {
        this.onItemSelect = onItemSelect;
    }

    @Override
    public void onDismiss() {
        // Releases the view binding and restores full window brightness on every dismissal,
        // whether it comes from confirm, an outside touch or Back.
        bind.unbind();
        ScreenUtil.blackWindow(context, 1.0f);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Dims the host window behind the popup; onDismiss undoes this.
        ScreenUtil.blackWindow(context, 0.7f);
    }

    @OnClick(R.id.tv_confirm)
    public void onViewClicked() {
        if (onItemSelect != null) {
            // Reads the label and index under the wheel's highlight, for example "新版房东端" at index
            // 2; the popup closes whether or not a listener is set.
            String selectedItem = wheelviewSingle.getSelectedItem();
            int selectPosition = wheelviewSingle.getCurrentPosition();
            onItemSelect.select(selectedItem, selectPosition);
        }
        dismiss();
    }

    void initWheelListView() {
        ArrayList<String> integers = new ArrayList<>();
        integers.add("租客端");
        integers.add("房东端");
        integers.add("新版房东端");
        // Starts on index 0, the first label, so confirming without scrolling reports index 0.
        wheelviewSingle.setItems(integers, 0);
        wheelviewSingle.setSelectedTextColor(0xFF449CFF);
        wheelviewSingle.setTextSize(20);
        LineConfig lineConfig = new LineConfig();    // 不显示分割线
        lineConfig.setVisible(false);
        wheelviewSingle.setLineConfig(lineConfig);
        wheelviewSingle.setOnWheelChangeListener(new WheelListView.OnWheelChangeListener() {

            @Override
            public void onItemSelected(int position, String item) {
            }
        });
    }

    /**
     * Callback for the confirmed choice: receives the label text and its index in the list built
     * by initWheelListView.
     */
    public interface OnItemSelect {
        void select(String s, int posotion);
    }
}
