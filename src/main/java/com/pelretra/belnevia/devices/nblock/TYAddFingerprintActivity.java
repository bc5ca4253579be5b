/*
 * Collects the settings for a new fingerprint entry on a lock and hands them to
 * TYEnterFingerprintActivity as intent extras. onCreate reads the device and password type, and
 * initView preselects a one-day time-limited window. The radio buttons switch modelType between
 * permanent (1), time-limited (2) and weekly (3), showing or hiding the time and weekday views.
 * The pickers write startTime, endTime and openTime. doAction then validates and converts them: to
 * seconds since the epoch for a time-limited entry, or to a single run of consecutive weekdays,
 * built by getCycle, for a weekly one.
 */
package com.pelretra.belnevia.devices.nblock;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.LooperTimeResult;
import com.pelretra.belnevia.devices.devpresenter.PasswordPatchPresenter;
import com.pelretra.belnevia.devices.offlinelock.TimesSelectPopupWindow;
import com.pelretra.belnevia.netcore.NetworkRecordlist;
import com.pelretra.log.LgUtil;
import com.pelretra.utils.DateUtil;
import com.pelretra.utils.MatcherUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class TYAddFingerprintActivity extends BaseActivity {
    @BindView(R.id.ib_back)
    ImageButton ibBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ed_name)
    TextView edName;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.btn_invite)
    Button btnInvite;
    @BindView(R.id.relativeLayout)
    RelativeLayout relativeLayout;
    @BindView(R.id.cl_parent)
    ConstraintLayout clParent;
    @BindView(R.id.tv_name_title)
    TextView tvNameTitle;
    @BindView(R.id.tv_type_title)
    TextView tvTypeTitle;
    @BindView(R.id.tv_start_time_title)
    TextView tvStartTimeTitle;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_end_time_title)
    TextView tvEndTimeTitle;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.tv_time_type_title)
    TextView tvTimeTypeTitle;
    @BindView(R.id.rb_one)
    RadioButton rbOne;
    @BindView(R.id.rb_two)
    RadioButton rbTwo;
    @BindView(R.id.rb_three)
    RadioButton rbThree;
    @BindView(R.id.tv_time_type)
    RadioGroup tvTimeType;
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
    @BindView(R.id.v_line1)
    View vLine1;
    @BindView(R.id.v_line3)
    View vLine3;
    @BindView(R.id.v_line4)
    View vLine4;
    private String TAG = "TYAddFingerprintActivity";
    private DeviceResult deviceResult;
    private String passwordType;
    /**
     * Open count sent as the "times" extra. It is 255 for the unlimited choice and stays 255 until
     * a count is picked.
     */
    private int openTime = 255;
    private Date startTime;
    private Date endTime;
    /**
     * Validity mode: 1 is permanent, 2 is time-limited and 3 is weekly. It also decides which
     * picker the start and end views open. initView sets it to 2 to match the window it
     * preselects.
     */
    private int modelType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_finger_ty_password_layout_aty, true, ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);
        // The device must be present, because showTimes reads its model and doAction forwards it.
        deviceResult = getIntent().getParcelableExtra("extra_data");
        passwordType = getIntent().getStringExtra("extra_data2");
        // Falls back to the shared password type when the extra is absent.
        if (passwordType == null) {
            passwordType = NetworkRecordlist.getInstance().getPasswordType();
        }
        initView();
    }

    /**
     * Shows the start and end rows and fills them with now and with now plus one calendar day,
     * which a time-limited entry uses if the user never opens a picker.
     */
    private void initView() {

        tvTitle.setText("添加指纹");
        tvStartTimeTitle.setVisibility(View.VISIBLE);
        tvStartTime.setVisibility(View.VISIBLE);
        tvEndTimeTitle.setVisibility(View.VISIBLE);
        tvEndTime.setVisibility(View.VISIBLE);
        //选中的开始时间
        startTime = new Date();
        tvStartTime.setText(DateUtil.dateToString(startTime, DateUtil.DatePattern.ONLY_MINUTE_OF_CHINESE));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.DATE, 1);//加一天
        endTime = calendar.getTime();
        tvEndTime.setText(DateUtil.dateToString(endTime, DateUtil.DatePattern.ONLY_MINUTE_OF_CHINESE));
        modelType = 2;

    }


    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new PasswordPatchPresenter();
    }


    /**
     * Toggles the seven weekday boxes together. Only mode 3 shows them, and doAction reads them
     * only in mode 3.
     */
    void showPeriod(boolean show) {
        if (show) {
            cb1.setVisibility(View.VISIBLE);
            cb2.setVisibility(View.VISIBLE);
            cb3.setVisibility(View.VISIBLE);
            cb4.setVisibility(View.VISIBLE);
            cb5.setVisibility(View.VISIBLE);
            cb6.setVisibility(View.VISIBLE);
            cb7.setVisibility(View.VISIBLE);
        } else {
            cb1.setVisibility(View.GONE);
            cb2.setVisibility(View.GONE);
            cb3.setVisibility(View.GONE);
            cb4.setVisibility(View.GONE);
            cb5.setVisibility(View.GONE);
            cb6.setVisibility(View.GONE);
            cb7.setVisibility(View.GONE);

        }

    }

    private void showxiepo() {
        tvTypeTitle.setVisibility(View.GONE);
        tvType.setVisibility(View.GONE);
        tvTimeTypeTitle.setVisibility(View.GONE);
        tvTimeType.setVisibility(View.GONE);
        vLine3.setVisibility(View.GONE);
        vLine4.setVisibility(View.GONE);


    }


    /**
     * Shows or hides the start and end rows as a group. Mode 1 hides them, since a permanent entry
     * sends no times.
     */
    void showDuration(boolean show) {

        LgUtil.d(TAG, "showDuration()" + "=" + show);
        if (show) {
            tvStartTimeTitle.setVisibility(View.VISIBLE);
            tvStartTime.setVisibility(View.VISIBLE);
            tvEndTimeTitle.setVisibility(View.VISIBLE);
            tvEndTime.setVisibility(View.VISIBLE);
        } else {
            tvStartTimeTitle.setVisibility(View.GONE);
            tvStartTime.setVisibility(View.GONE);
            tvEndTimeTitle.setVisibility(View.GONE);
            tvEndTime.setVisibility(View.GONE);

        }

    }

    /**
     * Modes 2 and 3 reset both times to now through setDefTime, so each switch starts from a fresh
     * pair shown in that mode's format. A tap on start or end opens a date-and-time picker in mode
     * 2 and a time-of-day picker otherwise.
     */
    @OnClick({R.id.ib_back, R.id.btn_invite, R.id.tv_type, R.id.tv_time_type, R.id.rb_one, R.id.rb_two, R.id.rb_three,
            R.id.tv_start_time, R.id.tv_end_time})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_invite:
                doAction();
                break;
            case R.id.tv_type:
                showTimes();
                break;
            case R.id.rb_one:
                modelType = 1;
                showPeriod(false);
                showDuration(false);
                break;
            case R.id.rb_two:
                modelType = 2;
                showPeriod(false);
                // After this reset start equals end, so doAction rejects mode 2 until a later end
                // is picked.
                setDefTime(0);
                showDuration(true);
                break;
            case R.id.rb_three:
                modelType = 3;
                showPeriod(true);
                setDefTime(1);
                showDuration(true);
                break;
            case R.id.tv_start_time:

                if (modelType == 2) {
                    showSelectTime(0);

                } else {
                    showSlectData(0);
                }
                break;
            case R.id.tv_end_time:
                if (modelType == 2) {
                    showSelectTime(1);
                } else {
                    showSlectData(1);
                }
                break;
        }
    }

    /**
     * Checks the nickname, then builds the intent only for the fingerprint type; any other type
     * returns without starting anything. The mode then decides the start, end and looper extras. A
     * failed check shows a toast and returns before startActivity.
     */
    private void doAction() {
        String sNickName = edName.getText().toString().trim();
        // An empty nickname passes; only a non-empty one containing emoji is refused.
        if (!TextUtils.isEmpty(sNickName) && MatcherUtil.isEmoji(sNickName)) {
            MyToast.show(getApplicationContext(), "备注不能包含特殊字符", false);
            return;
        }
        String name = edName.getText().toString().trim();
        Intent intent = null;
        switch (passwordType == null ? "" : passwordType) {
            case "fingerprint":
                intent = new Intent(this, TYEnterFingerprintActivity.class);
                break;
            default:
        }
        if (intent == null) {
            return;
        }

        if (passwordType.equals("threaten")) {
            openTime = 255;
        }
        intent.putExtra("extra_data", deviceResult);
        intent.putExtra("times", String.valueOf(openTime));
        intent.putExtra("nickName", name);
        intent.putExtra("passwordType", passwordType);
        switch (modelType) {
            case 1:
                //永久
                intent.putExtra("startTime", "0");
                intent.putExtra("endTime", "0");
                intent.putExtra("looper", "0");
                startActivity(intent);
                break;
            case 2:
                //期限
                if (endTime == null) {
                    MyToast.show(getApplicationContext(), "请输入结束日期", false);
                    return;
                } else if (endTime.getTime() <= startTime.getTime()) {

                    MyToast.show(getApplicationContext(), "结束时间必须晚于开始时间", false);
                    return;
                }
                // Dividing by 1000 turns milliseconds into Unix seconds, e.g. 1700000000123 ms
                // becomes 1700000000.
                intent.putExtra("startTime", String.valueOf(startTime.getTime() / 1000));
                intent.putExtra("endTime", String.valueOf(endTime.getTime() / 1000));
                intent.putExtra("looper", "0");
                startActivity(intent);
                break;
            case 3: {
                boolean[] booleans = {cb1.isChecked(), cb2.isChecked(), cb3.isChecked(), cb4.isChecked(), cb5.isChecked(), cb6.isChecked(), cb7.isChecked()};
                // Reads the boxes in order cb1..cb7 as days 0..6 of the week. The offsets are the
                // picked times of day, so each run starts at the start time on its first day and
                // ends at the end time on its last day.
                List<LooperTimeResult> looperTimeResults = getCycle(booleans, 7, getTimeOfDayInMillis(startTime), getTimeOfDayInMillis(endTime));
                // Exactly one run of consecutive days is accepted. None means no box is checked,
                // and two or more means the checked days have a gap, even after getCycle has
                // joined a run that wraps from the last box to the first.
                if (looperTimeResults.size() == 0) {
                    MyToast.show(getApplicationContext(), "请选择周期时间", false);
                    return;
                } else if (looperTimeResults.size() > 1) {
                    MyToast.show(getApplicationContext(), "周期时间必须连续时间，请重新设置", false);
                    return;
                }
                LooperTimeResult result = looperTimeResults.get(0);
                LgUtil.d(TAG, "String.valueOf(result.getStartTime() / 1000L):" + String.valueOf(result.getStartTime() / 1000L));
                LgUtil.d(TAG, "String.valueOf(result.getStartTime() / 1000L):" + String.valueOf(result.getEndTime() / 1000L));
                // The run's own start and end are sent, in seconds.
                Long endTimes = result.getEndTime() / 1000L;
                LgUtil.d(TAG, "String.valueOf(startTime.getTime() / 1000L):" + String.valueOf(startTime.getTime() / 1000L));
                LgUtil.d(TAG, "String.valueOf(endTime.getTime() / 1000L):" + endTimes);
                showDialog("正在添加，请稍后");

                intent.putExtra("startTime", String.valueOf(result.getStartTime() / 1000));
                intent.putExtra("endTime", String.valueOf(endTimes));
                intent.putExtra("looper", String.valueOf(168));
                startActivity(intent);
                break;

            }

        }
    }

    /**
     * Offers up to 25 counts, or passes 0 as the limit for models whose name contains RCWFT. The
     * chosen label is shown as is and turned into openTime: the unlimited label gives 255, and any
     * other label has its 次 suffix stripped and is parsed, so "10次" gives 10.
     */
    private void showTimes() {
        int maxCount = 25;
        if (deviceResult.getDevicemodel().contains("RCWFT")) {
            //WF版显示次数选择时无限次
            maxCount = 0;
        }
        TimesSelectPopupWindow phoneSelectPopupWindow = new TimesSelectPopupWindow(this, -1, -2, maxCount);
        phoneSelectPopupWindow.showAtLocation(clParent, Gravity.BOTTOM, 0, 0);
        phoneSelectPopupWindow.addOnPhoneSelect(time -> {
            tvType.setText(time);
            if ("无限次".equals(time)) {
                openTime = 255;
            } else {
                openTime = Integer.parseInt(time.replace("次", ""));
            }
        });
    }

    /**
     * Used in mode 2. It joins the picked parts into a year-month-day hour:minute string, parses
     * it with the ONLY_MINUTE pattern, writes startTime for type 0 and endTime otherwise, and
     * shows the result in the Chinese minute format.
     */
    private void showSelectTime(int type) {
        ShowTimeSelectPopupWindow phoneSelectPopupWindow = new ShowTimeSelectPopupWindow(this, -1, -2, type);
        phoneSelectPopupWindow.showAtLocation(clParent, Gravity.BOTTOM, 0, 0);
        phoneSelectPopupWindow.setOnTimeSelect((year, month, day, hours, minute) -> {
            if (type == 0) {
                String date = year + "-" + month + "-" + day + " " + hours + ":" + minute;
                startTime = DateUtil.stringToDate(date, DateUtil.DatePattern.ONLY_MINUTE);
                tvStartTime.setText(DateUtil.dateToString(startTime, DateUtil.DatePattern.ONLY_MINUTE_OF_CHINESE));
            } else {
                String date = year + "-" + month + "-" + day + " " + hours + ":" + minute;
                endTime = DateUtil.stringToDate(date, DateUtil.DatePattern.ONLY_MINUTE);
                tvEndTime.setText(DateUtil.dateToString(endTime, DateUtil.DatePattern.ONLY_MINUTE_OF_CHINESE));
            }

        });
    }


    /**
     * Used whenever the mode is not 2. It builds a time-only string from hours, minutes and
     * seconds and parses it with ONLY_Second. Only the time of day of the result matters, since
     * mode 3 passes it through getTimeOfDayInMillis.
     */
    private void showSlectData(int type) {
        LgUtil.d(TAG, "showSlectData()" + ":" + type);
        ShowTimePopupWindow phoneSelectPopupWindow = new ShowTimePopupWindow(this, -1, -2, type);
        phoneSelectPopupWindow.showAtLocation(clParent, Gravity.BOTTOM, 0, 0);
        phoneSelectPopupWindow.setOnTimeSelect((hours, minute, Second) -> {
            if (type == 0) {
                String date = " " + hours + ":" + minute + ":" + Second;
                startTime = DateUtil.stringToDate(date, DateUtil.DatePattern.ONLY_Second);
                tvStartTime.setText(DateUtil.dateToString(startTime, DateUtil.DatePattern.ONLY_MINUTE_OF_Second));
            } else {
                String date = " " + hours + ":" + minute + ":" + Second;
                endTime = DateUtil.stringToDate(date, DateUtil.DatePattern.ONLY_Second);
                tvEndTime.setText(DateUtil.dateToString(endTime, DateUtil.DatePattern.ONLY_MINUTE_OF_Second));
            }
        });
    }

    /**
     * 24 × 60 × 60 × 1000 milliseconds; getCycle steps by this fixed length for each day.
     */
    private Long getOneDayTimeInMillis() {
        return 86400000L;
    }

    /**
     * Milliseconds since local midnight, taken from the calendar fields in the default time zone;
     * e.g. 08:30:15 gives ((8 × 60 + 30) × 60 + 15) × 1000 = 30,615,000.
     */
    private long getTimeOfDayInMillis(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return ((c.get(Calendar.HOUR_OF_DAY) * 60L + c.get(Calendar.MINUTE)) * 60L + c.get(Calendar.SECOND)) * 1000L;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * @param dayStatus booleans判断星期几选定要添加周期
     * @param looper    周期：1周(7),1月(30),一年(365)
     */
    private List<LooperTimeResult> getCycle(boolean[] dayStatus, int looper, Long startTime, Long endTime) {
        // Turns the checked days into runs of consecutive days. Each run starts at its first
        // checked day and ends at its last one, counted in milliseconds from the base that
        // DateUtil returns for looper. Example with boxes T,T,F,F,T,T,T: i=0 scans to the
        // unchecked index 2, so the run ends at day 1. i then becomes 2 and the loop moves on to
        // 3. i=4 reaches the last index, which is checked, so j is bumped to 7 and the run ends at
        // day 6.
        Long currentOne = 0L;
        // Any other looper value leaves the base at 0.
        if (looper == 7) {
            //周
            currentOne = DateUtil.getCurrentWeekofOne();
        } else if (looper == 30) {
            //月
            currentOne = DateUtil.getCurrentMonthofOne();
        } else if (looper == 365) {
            //年
            currentOne = DateUtil.getCurrentYearofOne();
        }

        LinkedList<LooperTimeResult> cycles = new LinkedList<>();
        for (int i = 0; i < looper; i++) {
            if (dayStatus[i]) {
                LooperTimeResult result = new LooperTimeResult();
                result.setStartTime(currentOne + (i) * getOneDayTimeInMillis());
                int j = i + 1;
                // A checked last day reached on its own forms a one-day run.
                if (j == looper) {
                    result.setEndTime(currentOne + (i) * getOneDayTimeInMillis());
                    cycles.add(result);
                    break;
                }
                for (; j < looper; j++) {
                    if (!dayStatus[j] || j == looper - 1) {
                        if (j == looper - 1 && dayStatus[j]) {
                            j++;
                        }
                        result.setEndTime(currentOne + (j - 1) * getOneDayTimeInMillis());
                        cycles.add(result);
                        break;
                    }
                }
                // Setting i to the index that ended the run lets the loop's i++ step past that
                // unchecked day.
                i = j;
            }

        }
        //首尾相连的周期合并为一段
        if (cycles.size() > 1) {
            // A run that ends on the last day joins a run that starts on day 0. In the example the
            // runs 0–1 and 4–6 match, since 0 + 6 days equals day 6. The first run therefore gets
            // start 4 − 7 = −3 days, and the last run is dropped, leaving one run from day −3 to
            // day 1.
            if (cycles.getFirst().getStartTime() + (looper - 1) * getOneDayTimeInMillis() == cycles.getLast().getEndTime()) {
                cycles.getFirst().setStartTime(cycles.getLast().getStartTime() - looper * getOneDayTimeInMillis());
                cycles.removeLast();
            }
        }
        //把生效时间往后移
        Long currDay = DateUtil.getCurrentDay();
        for (int i = 0, len = cycles.size(); i < len; i++) {
            LooperTimeResult data = cycles.get(i);
            // A run lying wholly before the current-day value from DateUtil moves forward by one
            // whole period (7 days for a week). A run that has started but not yet ended stays
            // where it is.
            if (data.getStartTime() < currDay && data.getEndTime() < currDay) {
                data.setStartTime(data.getStartTime() + looper * getOneDayTimeInMillis());
                data.setEndTime(data.getEndTime() + looper * getOneDayTimeInMillis());
            }
            //加上开始和结束时间的偏移
            data.setStartTime(data.getStartTime() + startTime);
            data.setEndTime(data.getEndTime() + endTime);
        }

        return cycles;
    }

    /**
     * Resets both times to now and shows them with minutes for type 0 (mode 2) or with seconds for
     * type 1 (mode 3).
     */
    private void setDefTime(int type) {
        startTime = new Date();
        endTime = new Date();
        if (type == 0) {
            tvStartTime.setText(DateUtil.dateToString(startTime, DateUtil.DatePattern.ONLY_MINUTE_OF_CHINESE));
            tvEndTime.setText(DateUtil.dateToString(endTime, DateUtil.DatePattern.ONLY_MINUTE_OF_CHINESE));
        } else {
            tvStartTime.setText(DateUtil.dateToString(startTime, DateUtil.DatePattern.ONLY_MINUTE_OF_Second));
            tvEndTime.setText(DateUtil.dateToString(endTime, DateUtil.DatePattern.ONLY_MINUTE_OF_Second));
        }
    }

}
