/*
 * Shows a popup for choosing a weekday and an hour from a two-column linked picker. initPop
 * inflates the layout, builds the picker, binds the views and places the picker inside the frame.
 * showAtLocation dims the host window, and onDismiss restores it and releases the bindings.
 * Tapping done dismisses the popup and passes the formatted text plus the day and hour indices to
 * the registered OnTimeSelect listener.
 */
package com.pelretra.belnevia.devices.nblock;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.addapp.pickers.picker.LinkagePicker;

import com.pelretra.belnevia.R;
import com.pelretra.utils.NumberCast;
import com.pelretra.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class CycleSelectPopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {


    @BindView(R.id.fl_time)
    FrameLayout flTime;

    private Unbinder bind;
    private LinkagePicker picker;

    private Activity context;
    private OnTimeSelect select;
    /**
     * Last hour in the second column. With 23 the list runs from 00:00 to 23:00, which is 24
     * entries.
     */
    private int maxCount = 23;

    public CycleSelectPopupWindow(Activity context, int width, int height) {
        super(width, height);
        this.context = context;
        initPop();
    }

    private void initPop() {
        setFocusable(true); // 设置PopupWidow可获得焦点
        // A background drawable is set so that outside touches and the back key can dismiss the
        // popup on platform versions that ignore them without one.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true); // 设置PopupWidow之外的地方，可以被点击
        setAnimationStyle(R.style.take_photo_anim); // 设置动画

        View view = View.inflate(context, R.layout.hours_list_layout_pop, null);

        View picker = onLinkagePicker(context);
        // flTime is filled in only by this bind call, so the picker view can be added only after
        // it.
        bind = ButterKnife.bind(this, view);
        flTime.addView(picker);

        this.setContentView(view);
        this.setOnDismissListener(this);
    }

    @OnClick(R.id.btn_done)
    public void onViewClicked() {
        // Dismissing first runs onDismiss, which unbinds the views. The picker is a plain field,
        // not a bound one, so its selection can still be read afterward.
        dismiss();
        if (select != null) {
            final String text = "周" + picker.getSelectedFirstItem() + " " + picker.getSelectedSecondItem() + ":00";
            // id1 is 1-based, running from 1 to 7 for the seven days. id2 is the hour itself
            // because the hour list starts at 0. For example, choosing the third day and 05:00
            // gives id1 = 3 and id2 = 5.
            select.onTimeSelect(text, picker.getSelectedFirstIndex() + 1, picker.getSelectedSecondIndex());
        }
    }

    @Override
    public void onDismiss() {
        bind.unbind();
        ScreenUtil.blackWindow(context, 1.0f);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // The popup is shown first and the host window is then set to 0.7 brightness; onDismiss
        // puts it back to 1.0. Only this show method dims the window.
        ScreenUtil.blackWindow(context, 0.7f);
    }

    private View onLinkagePicker(final Context context) {
        LinkagePicker.DataProvider provider = new LinkagePicker.DataProvider() {

            @Override
            public boolean isOnlyTwo() {
                // Returning true makes the picker show only two columns, so the third data set is
                // not used.
                return true;
            }

            @Override
            public List<String> provideFirstData() {
                final ArrayList<String> firstList = new ArrayList<>();
                for (int i = 1; i <= 7; i++) {
                    firstList.add("周" + NumberCast.execute(i));
                }
                return firstList;
            }

            @Override
            public List<String> provideSecondData(int firstIndex) {
                // Every day gets the same hour list; firstIndex is not consulted.
                final ArrayList<String> secondList = new ArrayList<>();

                for (int i = 0; i <= maxCount; i++) {
                    secondList.add(String.format("%02d:00", i));
                }
                return secondList;
            }

            @Override
            public List<String> provideThirdData(int firstIndex, int secondIndex) {
                return null;
            }
        };
        picker = new LinkagePicker((Activity) context, provider);
        picker.setCanLoop(false);//禁用循环
        picker.setTextSize(20);
        picker.setSelectedTextColor(0xFF449CFF);
        picker.setColumnWeight(0.5f, 0.5f, 0.5f);
        picker.setLineVisible(false);
        return picker.getContentView();
    }

    public void setOnTimeSelect(OnTimeSelect select) {
        this.select = select;
    }

    public interface OnTimeSelect {
        void onTimeSelect(String selected, int id1, int id2);
    }
}
