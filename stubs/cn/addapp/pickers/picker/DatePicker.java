/*
 * Stand-in for AndroidPicker's DatePicker (cn.addapp.pickers, not served by Maven Central or
 * Google): year, month and day wheels within a date range. With linkage on, the months and days
 * offered follow the year and month picked, so no date outside the range can be picked.
 */
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.widget.LinearLayout;

import cn.addapp.pickers.widget.WheelListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DatePicker extends WheelPicker {

    private int startYear = 1900;
    private int startMonth = 1;
    private int startDay = 1;
    private int endYear = 2100;
    private int endMonth = 12;
    private int endDay = 31;
    private int selectedYear = 1900;
    private int selectedMonth = 1;
    private int selectedDay = 1;
    private boolean canLinkage = true;
    private boolean weightEnable;
    private String yearLabel = "年";
    private String monthLabel = "月";
    private String dayLabel = "日";
    private WheelListView yearWheel;
    private WheelListView monthWheel;
    private WheelListView dayWheel;

    public DatePicker(Activity activity) {
        super(activity);
    }

    /**
     * Where the confirm and cancel buttons go; the content view this stand-in gives has none.
     */
    public void setActionButtonTop(boolean actionButtonTop) {
    }

    public void setDateRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
    }

    public void setDateRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
    }

    /**
     * Selects the date; the hour and minute have no wheel here.
     */
    public void setSelectedItem(int year, int month, int day, int hour, int minute) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
    }

    public void setCanLinkage(boolean canLinkage) {
        this.canLinkage = canLinkage;
    }

    /**
     * Whether the three wheels share the width equally.
     */
    public void setWeightEnable(boolean weightEnable) {
        this.weightEnable = weightEnable;
    }

    public void setLabel(String yearLabel, String monthLabel, String dayLabel) {
        this.yearLabel = yearLabel;
        this.monthLabel = monthLabel;
        this.dayLabel = dayLabel;
    }

    public String getSelectedYear() {
        return String.format(Locale.CHINA, "%04d", selectedYear);
    }

    public String getSelectedMonth() {
        return String.format(Locale.CHINA, "%02d", selectedMonth);
    }

    public String getSelectedDay() {
        return String.format(Locale.CHINA, "%02d", selectedDay);
    }

    @Override
    void addWheels(LinearLayout parent) {
        float weight = weightEnable ? 1 : 0;
        yearWheel = addWheel(parent, weight, yearLabel);
        monthWheel = addWheel(parent, weight, monthLabel);
        dayWheel = addWheel(parent, weight, dayLabel);
        yearWheel.setOnWheelChangeListener((position, item) -> {
            selectedYear = Integer.parseInt(item);
            fillMonths();
        });
        monthWheel.setOnWheelChangeListener((position, item) -> {
            selectedMonth = Integer.parseInt(item);
            fillDays();
        });
        dayWheel.setOnWheelChangeListener((position, item) -> selectedDay = Integer.parseInt(item));
    }

    @Override
    void fillWheels() {
        selectedYear = Math.max(startYear, Math.min(endYear, selectedYear));
        yearWheel.setItems(range(startYear, endYear, "%04d"), selectedYear - startYear);
        fillMonths();
    }

    private void fillMonths() {
        int first = canLinkage && selectedYear == startYear ? startMonth : 1;
        int last = canLinkage && selectedYear == endYear ? endMonth : 12;
        selectedMonth = Math.max(first, Math.min(last, selectedMonth));
        monthWheel.setItems(range(first, last, "%02d"), selectedMonth - first);
        fillDays();
    }

    private void fillDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(selectedYear, selectedMonth - 1, 1);
        int first = canLinkage && selectedYear == startYear && selectedMonth == startMonth ? startDay : 1;
        int last = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (canLinkage && selectedYear == endYear && selectedMonth == endMonth) {
            last = Math.min(last, endDay);
        }
        selectedDay = Math.max(first, Math.min(last, selectedDay));
        dayWheel.setItems(range(first, last, "%02d"), selectedDay - first);
    }

    private static List<String> range(int first, int last, String format) {
        List<String> items = new ArrayList<>();
        for (int i = first; i <= last; i++) {
            items.add(String.format(Locale.CHINA, format, i));
        }
        return items;
    }
}
