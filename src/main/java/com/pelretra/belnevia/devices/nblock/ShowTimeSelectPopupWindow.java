/*
 * Builds a focusable date-and-time picker of five wheels and reports the confirmed values through
 * OnTimeSelect. The constructor fills each wheel from the current calendar, moved one day ahead
 * for an end. It then puts one listener on the year and month wheels that rebuilds the day list.
 * The static numbers and init helpers are shared with ShowTimePopupWindow, and the ButterKnife
 * binding lasts from the constructor until onDismiss.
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

import cn.addapp.pickers.common.LineConfig;
import cn.addapp.pickers.widget.WheelListView;

import com.pelretra.belnevia.R;
import com.pelretra.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Popup for choosing a date and a time to the minute (year, month, day, hour, minute wheels).
 * type 0 opens on now (a start), any other value on one day later (an end). Confirm reports the
 * fields as two-digit strings (the year as four).
 */
public class ShowTimeSelectPopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {

    @BindView(R.id.wheelview_year)
    WheelListView wheelviewYear;
    @BindView(R.id.wheelview_month)
    WheelListView wheelviewMonth;
    @BindView(R.id.wheelview_day)
    WheelListView wheelviewDay;
    @BindView(R.id.wheelview_hour)
    WheelListView wheelviewHour;
    @BindView(R.id.wheelview_minute)
    WheelListView wheelviewMinute;

    private Activity context;
    private Unbinder bind;
    private OnTimeSelect select;

    public ShowTimeSelectPopupWindow(Activity context, int width, int height, int type) {
        super(width, height);
        this.context = context;
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        setAnimationStyle(R.style.take_photo_anim);
        View view = View.inflate(context, R.layout.show_time_select_layout_pop, null);
        bind = ButterKnife.bind(this, view);
        setContentView(view);
        setOnDismissListener(this);

        Calendar calendar = Calendar.getInstance();
        if (type != 0) {
            // Moving by a day also rolls the month and year: from a month's last day an end opens
            // on the 1st of the next month, and from the year's last day in the next year.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        int year = calendar.get(Calendar.YEAR);
        List<String> years = new ArrayList<>();
        // Twelve years, from one before to ten after the opening year, so that the opening year
        // sits at index 1.
        for (int i = year - 1; i <= year + 10; i++) {
            years.add(String.valueOf(i));
        }
        init(wheelviewYear, years, 1);
        // Calendar.MONTH is zero-based, which matches the index into the 01 to 12 list.
        init(wheelviewMonth, numbers(1, 12), calendar.get(Calendar.MONTH));
        // The day list is sized for the opening month, and index DAY_OF_MONTH - 1 picks that day.
        init(wheelviewDay, numbers(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)), calendar.get(Calendar.DAY_OF_MONTH) - 1);
        init(wheelviewHour, numbers(0, 23), calendar.get(Calendar.HOUR_OF_DAY));
        init(wheelviewMinute, numbers(0, 59), calendar.get(Calendar.MINUTE));
        // the days offered follow the year and month picked
        WheelListView.OnWheelChangeListener days = (position, item) -> {
            Calendar month = Calendar.getInstance();
            // clear() drops the current time fields, so only the picked year and month, on day 1,
            // decide the month length.
            month.clear();
            month.set(Integer.parseInt(wheelviewYear.getSelectedItem()), wheelviewMonth.getSelectedIndex(), 1);
            int max = month.getActualMaximum(Calendar.DAY_OF_MONTH);
            // The old day index is clamped to the new length: with day 31 picked, choosing April
            // gives index 29, which is day 30; February gives 28 or 29 days depending on the year.
            wheelviewDay.setItems(numbers(1, max), Math.min(wheelviewDay.getSelectedIndex(), max - 1));
        };
        wheelviewYear.setOnWheelChangeListener(days);
        wheelviewMonth.setOnWheelChangeListener(days);
    }

    /**
     * Lists every value from from to to inclusive, padded to two digits, so 5 becomes 05.
     */
    static List<String> numbers(int from, int to) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(String.format("%02d", i));
        }
        return list;
    }

    /**
     * Applies the picker look shared by both popups: text size 18, a fixed selected-text colour
     * and no divider lines.
     */
    static void init(WheelListView wheel, List<String> items, int index) {
        wheel.setItems(items, index);
        wheel.setTextSize(18);
        wheel.setSelectedTextColor(0xFF449CFF);
        LineConfig config = new LineConfig();
        config.setVisible(false);
        wheel.setLineConfig(config);
    }

    @OnClick(R.id.btn_done)
    public void onViewClicked() {
        // Read before dismiss(), which runs onDismiss and unbinds these fields.
        String year = wheelviewYear.getSelectedItem();
        String month = wheelviewMonth.getSelectedItem();
        String day = wheelviewDay.getSelectedItem();
        String hours = wheelviewHour.getSelectedItem();
        String minute = wheelviewMinute.getSelectedItem();
        dismiss();
        if (select != null) {
            select.onTimeSelect(year, month, day, hours, minute);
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
        void onTimeSelect(String year, String month, String day, String hours, String minute);
    }
}
