/*
 * A popup with a wheel of use-count labels built from maxCount, which hands the text of the chosen
 * label to a listener when confirm is pressed. The constructor binds the inflated layout and then
 * fills the wheel. Showing the popup with showAtLocation dims the host activity to 0.7, and
 * dismissal restores full brightness and unbinds the views, so the wheel can only be read before
 * dismiss.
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

public class TimesSelectPopupWindow extends PopupWindow implements PopupWindow.OnDismissListener{

    private Activity context;
    /**
     * This is the inclusive upper bound of the count wheel, and it is read only while the popup is
     * being built.
     */
    private int maxCount;
    private OnItemSelect onItemSelect;
    @BindView(R.id.wheelview_single)
    WheelListView wheelviewSingle;
    private Unbinder bind;

    /**
     * maxCount must be assigned before initWheelListView, which builds the items from it, and
     * initPop must bind the wheel before that.
     */
    public TimesSelectPopupWindow(Activity context, int screenWidth,int screenHeight,int maxCount) {
        super(screenWidth, screenHeight);
        this.context = context;
        this.maxCount = maxCount;
        initPop();
        initWheelListView();
    }

    private void initPop() {
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.take_photo_anim);
        View view = View.inflate(context, R.layout.times_list_layout_pop, null);
        bind = ButterKnife.bind(this,view);
        this.setContentView(view);
        this.setOnDismissListener(this);
    }

    /**
     * Only one listener is kept, so a later call replaces it. A null listener means confirm only
     * dismisses the popup.
     */
    public void addOnPhoneSelect(OnItemSelect onItemSelect) {
        this.onItemSelect = onItemSelect;
    }


    @Override
    public void onDismiss() {

        // After unbind the wheel field is cleared, which is why onViewClicked reads the selection
        // before it calls dismiss.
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
            // The label text itself is reported, for example "3次", not a number, and which label
            // sits first depends on maxCount.
            String selectedItem = wheelviewSingle.getSelectedItem();
            onItemSelect.select(selectedItem);
        }
        dismiss();
    }

    public interface OnItemSelect {
        void select(String item);
    }

    void initWheelListView(){
        List<String> list=new ArrayList<>();

        // i runs from 0 to maxCount inclusive. With maxCount 3 the wheel gets 无限次, 1次, 2次 and 3次
        // (four items). With maxCount 10 the i = 0 entry is skipped, leaving 1次 through 10次. A
        // negative maxCount gives an empty list.
        for (int i=0;i<=maxCount;i++){
            // with a maximum of 10, the "unlimited" option is left out
            if(maxCount==10&&i==0){
                continue;
            }
            if(i==0){
                list.add("无限次");
            }else {
                list.add(i+"次");
            }
        }
        // The first item starts selected: the 无限次 label, or 1次 when maxCount is 10.
        wheelviewSingle.setItems(list, 0);
        wheelviewSingle.setSelectedTextColor(0xFF449CFF);
        wheelviewSingle.setTextSize(20);
        LineConfig config=new LineConfig();
        config.setVisible(false);
        wheelviewSingle.setLineConfig(config);
        wheelviewSingle.setOnWheelChangeListener(new WheelListView.OnWheelChangeListener() {
            @Override
            public void onItemSelected(int position, String item) {

            }
        });
    }
}
