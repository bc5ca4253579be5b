/*
 * Lets the user pick a start and end time of day and the weekdays a period applies to, checks
 * them, and hands them on through the GlobalVariable singleton before closing. The two times come
 * from ShowTimePopupWindow and the days from seven check boxes. The add button runs doAction,
 * which lets the screen finish only when the times are ordered and the checked days form one
 * unbroken run. getCycle turns the day flags into runs of day-start timestamps in the current
 * week, joining a run that wraps from the last day to the first, and doAction judges continuity by
 * how many runs come back.
 */
package com.pelretra.belnevia.devices.bracelet;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.LooperTimeResult;
import com.pelretra.belnevia.devices.GlobalVariable;
import com.pelretra.belnevia.devices.nblock.ShowTimePopupWindow;
import com.pelretra.belnevia.permission.presenter.PermissionGroupPresenter;
import com.pelretra.log.LgUtil;
import com.pelretra.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 有效时段设置
 */
public class ValidPeriodSettingActivity extends BaseActivity {

    public static final String TAG = "ValidPeriodSettingActivity";

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.cl_parent)
    ConstraintLayout clParent;

    @BindView(R.id.cb_1)
    CheckBox cb1;
    @BindView(R.id.cb_2)
    CheckBox cb2;
    @BindView(R.id.cb_3)
    CheckBox cb3;
    @BindView(R.id.cb_4)
    CheckBox cb4;
    @BindView(R.id.cb_5)
    CheckBox cb5;
    @BindView(R.id.cb_6)
    CheckBox cb6;
    @BindView(R.id.cb_7)
    CheckBox cb7;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;

    /**
     * Time-of-day values parsed with the ONLY_Second pattern; starTime is filled at startup, and
     * endTime stays null until the user picks it.
     */
    private Date starTime;
    private Date endTime;
    /**
     * Weekday numbers handed to GlobalVariable; filled only in doAction's success branch, just
     * before the screen finishes.
     */
    private ArrayList<String> list = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.valid_period_setting, true, ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new PermissionGroupPresenter();
    }

    private void initView() {

        tvTitle.setText("有效时段设置");
        // The start defaults to the time of day when the screen opens, so only the end time has to
        // be picked before saving.
        starTime = DateUtil.stringToDate(DateUtil.dateToString(new Date(), DateUtil.DatePattern.ONLY_Second), DateUtil.DatePattern.ONLY_Second);

    }


    @OnClick({R.id.ib_back,R.id.tv_start_time, R.id.tv_end_time, R.id.btn_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_start_time:
                showSlectData(0);
                break;
            case R.id.tv_end_time:
                showSlectData(1);
                break;
            case R.id.btn_add:

                //获取勾选的复选框
                if (doAction()) {
                    // When a check fails, the reason has already been shown in a toast and the
                    // screen stays open for correction.
                    finish();
                }
               break;


            default:
                break;
        }
    }

    /**
     * Stores the period for AddEnclosureActivity and returns true, or shows why it can't.
     */
    private boolean doAction() {
        if (starTime == null) {
            MyToast.show(getApplicationContext(), "请输入开始日期", false);
            return false;
        } else if (endTime == null) {
            MyToast.show(getApplicationContext(), "请输入结束日期", false);
            return false;
        } else if (endTime.getTime() <= starTime.getTime()) {
            MyToast.show(getApplicationContext(), "结束时间必须晚于开始时间", false);
            return false;
        } else {

            boolean[] dayStatus = new boolean[7];
            dayStatus[0] = cb1.isChecked();
            dayStatus[1] = cb2.isChecked();
            dayStatus[2] = cb3.isChecked();
            dayStatus[3] = cb4.isChecked();
            dayStatus[4] = cb5.isChecked();
            dayStatus[5] = cb6.isChecked();
            dayStatus[6] = cb7.isChecked();
            //按周循环计算勾选的时间段
            List<LooperTimeResult> cycle = getCycle(dayStatus, 7, 0L, getOneDayTimeInMillis() - 1000);
            if (cycle.size() > 1){//利用集合中对象的个数来判断，结果大于1就是时间不连续，不允许设置
                MyToast.show(getApplicationContext(), "周期时间必须连续时间，请重新设置", false);
                return false;
            }else if(cycle.size() == 0){
                MyToast.show(getApplicationContext(), "请选择周期时间", false);
                return false;
            }else {
                // Checkboxes map to numbers in box order, so cb1 gives "1" and cb7 gives "7"; for
                // example, boxes 2 and 3 checked give ["2","3"].
                for (int i = 0; i < dayStatus.length; i++) {
                    if (dayStatus[i] == true) {
                        String num = String.valueOf(i + 1);
                        list.add(num);
                    }
                }
                GlobalVariable.getInstance().setWeekdaylist(list);
                // Start and end in seconds, as the fence request takes them.
                GlobalVariable.getInstance().setStarttime(String.valueOf(starTime.getTime() / 1000));
                GlobalVariable.getInstance().setEndtime(String.valueOf(endTime.getTime() / 1000));
                return true;
            }
        }

    }

    //表盘弹窗
    private void showSlectData(int type) {
        LgUtil.d(TAG, "showSlectData():" + type);
        // type 0 edits the start time and any other value edits the end time; the window is
        // anchored to the bottom of the root layout.
        ShowTimePopupWindow showTimePopupWindow = new ShowTimePopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, type);
        showTimePopupWindow.showAtLocation(clParent, Gravity.BOTTOM, 0, 0);
        // The picker's values are joined as " h:m:s" and parsed with the same ONLY_Second pattern
        // as the default start, so both times compare on the same basis; the labels show them in
        // ONLY_MINUTE_OF_Second form.
        showTimePopupWindow.setOnTimeSelect((hours, minute, Second) -> {

            String secondsstr = Second;
            if (type == 0) {
                String str = " " + hours + ":" + minute + ":" + secondsstr;
                starTime = DateUtil.stringToDate(str, DateUtil.DatePattern.ONLY_Second);
                starTime.getTime();
                tvStartTime.setText(DateUtil.dateToString(starTime, DateUtil.DatePattern.ONLY_MINUTE_OF_Second));
            } else {
                String str = " " + hours + ":" + minute + ":" + secondsstr;
                endTime = DateUtil.stringToDate(str, DateUtil.DatePattern.ONLY_Second);
                tvEndTime.setText(DateUtil.dateToString(endTime, DateUtil.DatePattern.ONLY_MINUTE_OF_Second));
            }
        });
    }

    //循环控件方法
    private List<LooperTimeResult> getCycle(boolean[] dayStatus,int looper, Long startTime, Long endTime) {
        boolean[] daystatus = dayStatus;
        Long current = 0L;
        // The period length chooses the base: 7 uses DateUtil's start of the current week, 30 the
        // month and 365 the year; any other length leaves the base at 0.
        if (looper == 7) current = DateUtil.getCurrentWeekofOne();
        else if (looper == 30) current = DateUtil.getCurrentMonthofOne();
        else if (looper == 365) current = DateUtil.getCurrentYearofOne();

        LinkedList<LooperTimeResult> strings = new LinkedList<>();

        outOfloop:
        for (int i = 0; i < looper; i++) {
            if (!daystatus[i]) continue;
            LooperTimeResult model = new LooperTimeResult();
            model.setStartTime(current + i * getOneDayTimeInMillis());
            // A checked final day reached on its own becomes a one-day run whose start equals its
            // end.
            if (i + 1 == looper) {
                model.setEndTime(current + i * getOneDayTimeInMillis());
                strings.add(model);
                break outOfloop;
            }
            for (int j = i+1; j < looper; j++) {
                i = j;
                if ((!daystatus[j]) || (j == looper - 1 )) {
                    // When a run reaches a checked final day, j is pushed one past the end so that
                    // j − 1 still names that last day.
                    if (j == looper - 1 && daystatus[j]) j = j + 1;
                    model.setEndTime(current + (j - 1) * getOneDayTimeInMillis());
                    strings.add(model);
                    break;
                }
            }

        }

        if (strings.size() > 1) {
            // A run ending on the last day and a run starting on day 0 form one wrapped run, so
            // the first run's start is moved to one whole period before the last run's start. In
            // the example, 0 + 6d equals 6d, so the start becomes 4d − 7d = −3d, the end stays at
            // 1d, and one run is left, which doAction accepts.
            if (strings.getFirst().getStartTime() + ((looper-1) * getOneDayTimeInMillis()) == strings.getLast().getEndTime()) {//首尾相接，合成一个
                strings.getFirst().setStartTime(strings.getLast().getStartTime() - (looper * getOneDayTimeInMillis()));
                strings.removeLast();
            }
        }


        //查看结束的时间是否是已过去，将已过去的调整到最近循环的时间戳上
        Long currentDay = DateUtil.getCurrentDay();
        for (int i = 0; i < strings.size(); i++) {
            LooperTimeResult model = strings.get(i);
            // Runs that lie wholly before the current day move forward one full period; the test
            // uses day-start values, before the offsets below are added.
            if ((model.getStartTime() < currentDay) && (model.getEndTime() < currentDay)) {
                model.setStartTime(model.getStartTime() + (looper * getOneDayTimeInMillis()));
                model.setEndTime(model.getEndTime() + (looper * getOneDayTimeInMillis()));
            }
            // The offsets are added after the shift, so startTime and endTime move positions
            // within the run's first and last day.
            model.setStartTime(model.getStartTime() + startTime);
            model.setEndTime(model.getEndTime() + endTime);
        }

        return strings;
    }

    private Long getOneDayTimeInMillis() {
        // 24 × 60 × 60 × 1000 = 86,400,000 ms.
        return (24 * 60 * 60 * 1000L);
    }


}
