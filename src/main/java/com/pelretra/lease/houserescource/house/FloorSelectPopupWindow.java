/*
 * Bottom popup that picks a floor and a total floor count from a two-column linked picker, with
 * the second column limited by the first. The picker view is built first and then added to the
 * bound frame once ButterKnife has bound the layout. Showing the popup dims the activity window
 * and dismissing it restores the window, and confirming dismisses it and passes both selections as
 * strings to the registered OnFloorSelect.
 */
package com.pelretra.lease.houserescource.house;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.addapp.pickers.picker.LinkagePicker;

import com.pelretra.belnevia.R;
import com.pelretra.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class FloorSelectPopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {
    /**
     * The frame that receives the picker's content view.
     */
    @BindView(R.id.fl_time)
    FrameLayout flTime;
    private Activity context;
    private Unbinder bind;
    private OnFloorSelect select;
    private LinkagePicker picker;

    public FloorSelectPopupWindow(Activity context, int width, int height) {
        super(width, height);
        this.context = context;
        initPop();
    }

    private void initPop() {
        // Being focusable and having a background drawable lets an outside touch dismiss the
        // popup.
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setAnimationStyle(R.style.take_photo_anim);
        View view = View.inflate(context, R.layout.hours_list_layout_pop, null);
        // Also sets the picker field used on confirm; it is added to flTime only after binding,
        // since flTime is null until then.
        View picker = onLinkagePicker(context);
        bind = ButterKnife.bind(this, view);
        flTime.addView(picker);
        setContentView(view);
        setOnDismissListener(this);
    }

    @OnClick(R.id.tv_confirm)
    public void onViewClicked() {
        this.dismiss();
        if (select != null) {
            // The picker field is not a bound view, so reading it after dismiss has unbound the
            // views still works.
            select.onTimeSelect(picker.getSelectedFirstItem(), picker.getSelectedSecondItem());
        }
    }

    @Override
    public void onDismiss() {
        bind.unbind();
        ScreenUtil.blackWindow(context, 1);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Dims the activity to 0.7 while shown; onDismiss restores it to 1.
        ScreenUtil.blackWindow(context, 0.7f);
    }

    private View onLinkagePicker(Context context) {
        LinkagePicker.DataProvider provider = new LinkagePicker.DataProvider() {

            @Override
            public boolean isOnlyTwo() {
                return true;
            }

            @Override
            public List<String> provideFirstData() {
                List<String> items = new ArrayList<>();
                // First column runs from -2 to 99 without 0, 101 entries: "-2", "-1", "1" … "99".
                for (int i = -2; i <= 99; i++) {
                    if (i != 0) {
                        items.add(String.valueOf(i));
                    }
                }
                return items;
            }

            @Override
            public List<String> provideSecondData(int selectedFirstIndex) {
                // Maps the first-column index to the lowest allowed total: index 0 ("-2") gives 2,
                // indexes 1 and 2 ("-1", "1") give 1, and index k ≥ 3 gives k−1, so index 5 ("4")
                // lists totals 4 to 99.
                int firstId = 1;
                if (selectedFirstIndex < 2) {
                    firstId = Math.abs(selectedFirstIndex - 2);
                } else if (selectedFirstIndex == 2) {
                    firstId = 1;
                } else {
                    firstId = selectedFirstIndex - 1;
                }
                List<String> items = new ArrayList<>();
                for (int i = firstId; i <= 99; i++) {
                    items.add(String.valueOf(i));
                }
                return items;
            }

            @Override
            public List<String> provideThirdData(int selectedFirstIndex, int selectedSecondIndex) {
                // isOnlyTwo is true, so no third column is built.
                return null;
            }

        };
        picker = new LinkagePicker((Activity) context, provider);
        picker.setCanLoop(false);//禁用循环
        picker.setTextSize(20);
        picker.setSelectedTextColor(0xff449cff);
        // Suffixes make the two columns read as "floor X, of Y floors".
        picker.setLabel("层，共", "层");
        picker.setLineVisible(false);
        return picker.getContentView();

    }

    /**
     * Without a listener, confirm only dismisses the popup.
     */
    public void setOnTimeSelect(OnFloorSelect select) {
        this.select = select;

    }

    public interface OnFloorSelect {

        /**
         * Both values are the picker's display strings, the floor first and then the total.
         */
        void onTimeSelect(String startFloor, String endFloor);
    }
}
