/*
 * Screen for adding one credential type (ID card, NFC card, duress fingerprint, fingerprint or
 * face) to a lock device, then handing off to the screen that enrolls it. onCreate reads the
 * device and the type from intent extras, and initView titles the page and hides rows that do not
 * apply. Radio, picker and count-popup callbacks fill the shared fields modelType, startTime,
 * endTime and openTime. doAction checks those fields, turns them into string extras and starts the
 * type-specific activity. Picking the date or cycle mode resets both times through setDefTime, so
 * doAction reads times only after a radio tap has set them.
 */
package com.pelretra.belnevia.devices.nblock;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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

public class AddOtherPasswordActivity extends BaseActivity {
    private String TAG = AddOtherPasswordActivity.class.getSimpleName();
    @BindView(R.id.ib_back)
    ImageButton ibBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.btn_invite)
    Button btnInvite;
    @BindView(R.id.cl_parent)
    ConstraintLayout clParent;
    @BindView(R.id.relativeLayout)
    RelativeLayout relativeLayout;
    @BindView(R.id.tv_name_title)
    TextView tvNameTitle;
    @BindView(R.id.ed_name)
    TextView edName;
    @BindView(R.id.v_line1)
    View vLine1;
    @BindView(R.id.tv_type_title)
    TextView tvTypeTitle;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.v_line3)
    View vLine3;
    @BindView(R.id.tv_time_type_title)
    TextView tvTimeTypeTitle;
    @BindView(R.id.tv_time_type)
    RadioGroup tvTimeType;

    @BindView(R.id.rb_one)
    RadioButton rbOne;
    @BindView(R.id.rb_two)
    RadioButton rbTwo;
    @BindView(R.id.rb_three)
    RadioButton rbThree;
    @BindView(R.id.v_line4)
    View vLine4;
    @BindView(R.id.tv_start_time_title)
    TextView tvStartTimeTitle;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_end_time_title)
    TextView tvEndTimeTitle;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    /**
     * In date mode these hold full date-times; in cycle mode only their time of day is used,
     * through timeOfDayMillis.
     */
    private Date startTime;
    private Date endTime;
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
    /**
     * Parcelable device from the launching intent; doAction forwards it and reads its model string
     * to choose the fingerprint screen.
     */
    private DeviceResult deviceResult;
    private String passwordType;
    /**
     * Allowed open count passed as the "times" extra. The unlimited choice in showTimes and the
     * threaten type both set 255, the same value as this default.
     */
    private int openTime = 255;
    /**
     * Selects how doAction builds the validity extras: 1 sends zero start, end and looper; 2 sends
     * the picked date-times as epoch seconds; 3 sends one weekly range built by getCycle.
     */
    private int modelType = 1;//1:永久  2:日期 3：周期

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_other_password_layout_aty, true, ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);
        deviceResult = getIntent().getParcelableExtra("extra_data");
        LgUtil.d(TAG, "deviceResult ==");
        // A null second extra falls back to the type kept in NetworkRecordlist, so the screen can
        // open without it.
        passwordType = getIntent().getStringExtra("extra_data2");
        if (passwordType == null) {
            passwordType = NetworkRecordlist.getInstance().getPasswordType();
        }
        initView();

    }

    private void initView() {
        // An unknown type keeps the layout's title. A null type also makes doAction find no target
        // screen.
        if (passwordType == null) return;
        switch (passwordType) {
            case "idcard":
                tvTitle.setText("添加身份证");
                break;
            case "nfc":
                tvTitle.setText("添加磁卡");
                break;
            // Duress fingerprints are forced into mode 1 with every period, time and count row
            // hidden, so no open count or validity window can be set for them.
            case "threaten":
                tvTitle.setText("添加胁迫指纹");
                modelType = 1;
                showPeriod(false);
                showDuration(false);
                showxiepo();
                break;
            case "digital":
                tvTitle.setText("添加数字密码");
                break;
            case "fingerprint":
                tvTitle.setText("添加指纹");
                break;
            case "face":
                tvTitle.setText("添加人脸");
                break;
        }
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new PasswordPatchPresenter();
    }

    /**
     * The seven checkboxes are the cycle days; their checked states become the booleans array read
     * by getCycle in order cb1 to cb7.
     */
    void showPeriod(boolean bool) {
        if (bool) {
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

    /**
     * Hides the open-count row and the time-mode radio row with their divider lines; only initView
     * calls it, for the threaten type.
     */
    private void showxiepo() {
        tvTypeTitle.setVisibility(View.GONE);
        tvType.setVisibility(View.GONE);
        tvTimeTypeTitle.setVisibility(View.GONE);
        tvTimeType.setVisibility(View.GONE);
        vLine3.setVisibility(View.GONE);
        vLine4.setVisibility(View.GONE);
    }

    void showDuration(boolean bool) {
        LgUtil.d(TAG, "showDuration()=" + bool);
        if (bool) {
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
     * Radio taps set modelType and the visible rows. rb_two and rb_three also call setDefTime
     * before showing the time rows, so both times are non-null when doAction reads them in modes 2
     * and 3.
     */
    @OnClick({2131296896, 2131297986, 2131296428, 2131297750, 2131298000, 2131297962, 2131297358, 2131297370,
            2131297369})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_type:
                showTimes();
                break;
            case R.id.tv_start_time:
                // Mode 2 uses the year-to-minute picker; any other mode uses the
                // hour-minute-second picker, because cycle mode only needs a time of day.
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
            case R.id.btn_invite:
                doAction();
                break;
            case R.id.rb_one:
                modelType = 1;
                showPeriod(false);
                showDuration(false);
                break;
            case R.id.rb_two:
                modelType = 2;
                showPeriod(false);
                setDefTime(0);
                showDuration(true);
                break;
            case R.id.rb_three:
                modelType = 3;
                showPeriod(true);
                setDefTime(1);
                showDuration(true);
                break;
        }
    }

    private void doAction() {
        String nickName;
        // The note is optional; only a non-empty note is checked for emoji, and an empty one goes
        // through as an empty nickName.
        String trim = edName.getText().toString().trim();
        if (!TextUtils.isEmpty(trim)) {
            if (MatcherUtil.isEmoji(trim)) {
                MyToast.show(getApplicationContext(), "备注不能包含特殊字符", false);
                return;
            }
        }
        nickName = edName.getText().toString().trim();
        Intent intent = null;
        // Only idcard, nfc, fingerprint, threaten and face pick a target screen. Any other type
        // leaves intent null and returns at the check below without feedback.
        switch (passwordType == null ? "" : passwordType) {
            case "idcard":
                intent = new Intent(this, AddIDCardActivity.class);
                LgUtil.d(TAG, "trim ==" + trim);
                LgUtil.d(TAG, "nickName=" + nickName);
                break;
            case "nfc":
                intent = new Intent(this, AddNFCActivity.class);
                break;
            case "fingerprint":
            case "threaten":
                // Device models whose name contains "RCWFT" enroll fingerprints on
                // TYAddFingerprintActivity; all others use AddFingerprintActivity. Duress prints
                // follow the same route.
                if (deviceResult.getDevicemodel().contains("RCWFT")){
                    intent = new Intent(this, TYAddFingerprintActivity.class);
                }
                else {
                    intent = new Intent(this, AddFingerprintActivity.class);
                }
                break;
            case "face":
                intent = new Intent(this, AddFacesActivity.class);
                break;
        }
        if (intent == null) {
            return;
        }
        // passwordType is non-null here, because a non-null intent means a case above matched.
        if (passwordType.equals("threaten")) {
            openTime = 255;
        }

        intent.putExtra("extra_data", deviceResult);
        intent.putExtra("times", String.valueOf(openTime));
        intent.putExtra("nickName", nickName);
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
                //选择日期后
                if (endTime == null) {
                    MyToast.show(getApplicationContext(), "请输入结束日期", false);
                    return;
                }
                // A default of now for both times (from setDefTime) fails this check, so the end
                // must be moved later before date mode can proceed.
                if (endTime.getTime() <= startTime.getTime()) {
                    MyToast.show(getApplicationContext(), "结束时间必须晚于开始时间", false);
                    return;
                }
                // Millisecond times are cut to whole seconds by integer division; 90,500 ms
                // becomes "90".
                intent.putExtra("startTime", String.valueOf(startTime.getTime() / 1000));
                intent.putExtra("endTime", String.valueOf(endTime.getTime() / 1000));
                intent.putExtra("looper", "0");
                startActivity(intent);
                break;
            case 3:
                //周期性时间
                boolean[] booleans = {cb1.isChecked(), cb2.isChecked(), cb3.isChecked(), cb4.isChecked(), cb5.isChecked(), cb6.isChecked(), cb7.isChecked(),};
                int characterCount = 7;
                List<LooperTimeResult> listData = getCycle(booleans, characterCount, timeOfDayMillis(startTime), timeOfDayMillis(endTime));
                // Only one contiguous run of days is accepted. Index 0 and index 2 checked give
                // two ranges and are rejected. Indexes 6 and 0 together count as contiguous,
                // because getCycle joins a run across the end of the cycle.
                if (listData.size() == 0) {
                    MyToast.show(getApplicationContext(), "请选择周期时间", false);
                    return;
                }
                if (listData.size() > 1) {
                    MyToast.show(getApplicationContext(), "周期时间必须连续时间，请重新设置", false);
                    return;
                }
                LooperTimeResult ltr = listData.get(0);
                LgUtil.d(TAG, "String.valueOf(result.getStartTime() / 1000L):" + String.valueOf(ltr.getStartTime() / 1000L));
                LgUtil.d(TAG, "String.valueOf(result.getStartTime() / 1000L):" + String.valueOf(ltr.getEndTime() / 1000L));
                Long etime = ltr.getEndTime() / 1000;
                LgUtil.d(TAG, "String.valueOf(startTime.getTime() / 1000L):" + String.valueOf(startTime.getTime() / 1000L));
                LgUtil.d(TAG, "String.valueOf(endTime.getTime() / 1000L):" + etime);
                showDialog("正在添加，请稍后");
                intent.putExtra("startTime", String.valueOf(ltr.getStartTime() / 1000));
                intent.putExtra("endTime", String.valueOf(etime));
                // looper goes out as 168 in cycle mode and 0 in the other two modes.
                intent.putExtra("looper", String.valueOf(168));
                startActivity(intent);
                break;
        }

    }

    private void showTimes() {
        // The picker's callback sets openTime from the chosen label; nothing changes until a
        // choice is made.
        TimesSelectPopupWindow phoneSelectPopupWindow = new TimesSelectPopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 25);
        phoneSelectPopupWindow.showAtLocation(clParent, Gravity.BOTTOM, 0, 0);
        phoneSelectPopupWindow.addOnPhoneSelect(new TimesSelectPopupWindow.OnItemSelect() {
            @Override
            public void select(String times) {
                tvType.setText(times);
                if ("无限次".equals(times)) {
                    openTime = 255;
                } else {
                    // The count is parsed from the label after removing its suffix character, so
                    // "5次" gives 5.
                    openTime = Integer.parseInt(times.replace("次", ""));
                }
            }
        });
    }

    private void showSelectTime(final int type) {
        ShowTimeSelectPopupWindow phoneSelectPopupWindow = new ShowTimeSelectPopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, type);
        phoneSelectPopupWindow.showAtLocation(clParent, Gravity.BOTTOM, 0, 0);
        phoneSelectPopupWindow.setOnTimeSelect(new ShowTimeSelectPopupWindow.OnTimeSelect() {
            @Override
            public void onTimeSelect(String year, String month, String day, String hours, String minute) {
                if (type == 0) {
                    // The parts are joined into a date-minute string and parsed by DateUtil. type
                    // 0 fills startTime and its label; any other type fills endTime.
                    String time = year + "-" + month + "-" + day + " " + hours + ":" + minute;
                    startTime = DateUtil.stringToDate(time, DateUtil.DatePattern.ONLY_MINUTE);
                    tvStartTime.setText(DateUtil.dateToString(startTime, DateUtil.DatePattern.ONLY_MINUTE_OF_CHINESE));
                } else {
                    String time = year + "-" + month + "-" + day + " " + hours + ":" + minute;
                    endTime = DateUtil.stringToDate(time, DateUtil.DatePattern.ONLY_MINUTE);
                    tvEndTime.setText(DateUtil.dateToString(endTime, DateUtil.DatePattern.ONLY_MINUTE_OF_CHINESE));
                }
            }
        });
    }

    private void showSlectData(final int type) {
        LgUtil.d(TAG, "showSlectData():" + type);
        ShowTimePopupWindow phoneSelectPopupWindow = new ShowTimePopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, type);
        phoneSelectPopupWindow.showAtLocation(clParent, Gravity.BOTTOM, 0, 0);
        phoneSelectPopupWindow.setOnTimeSelect((hours, minute, Second) -> {
            if (type == 0) {
                // Only hours, minutes and seconds are parsed, so the resulting Date carries just a
                // time of day; doAction reads it through timeOfDayMillis.
                String time = " " + hours + ":" + minute + ":" + Second;
                startTime = DateUtil.stringToDate(time, DateUtil.DatePattern.ONLY_Second);
                tvStartTime.setText(DateUtil.dateToString(startTime, DateUtil.DatePattern.ONLY_MINUTE_OF_Second));
            } else {
                String time = " " + hours + ":" + minute + ":" + Second;
                endTime = DateUtil.stringToDate(time, DateUtil.DatePattern.ONLY_Second);
                tvEndTime.setText(DateUtil.dateToString(endTime, DateUtil.DatePattern.ONLY_MINUTE_OF_Second));
            }
        });

    }

    private Long getOneDayTimeInMillis() {
        // 24 × 60 × 60 × 1000 = 86,400,000 ms, the step between consecutive day slots in getCycle.
        return (long) 24 * 60 * 60 * 1000;

    }

    // The time of day of date, in milliseconds since its midnight.
    private long timeOfDayMillis(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar gives local wall-clock fields, so 08:30:15 becomes ((8×60+30)×60+15)×1000 =
        // 30,615,000 ms, whatever the date part is.
        return ((c.get(Calendar.HOUR_OF_DAY) * 60L + c.get(Calendar.MINUTE)) * 60L + c.get(Calendar.SECOND)) * 1000L;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 将连续选中的天合并为时间段
    private List<LooperTimeResult> getCycle(boolean[] booleans, int characterCount, Long timesOfdiffStartTime, Long timesOfdiffEndTime) {
        // The base time comes from DateUtil according to characterCount (7, 30 or 365); any other
        // count leaves it 0. Day i starts at base + i days.
        Long time_begin = 0L;
        if (characterCount == 7) {
            time_begin = DateUtil.getCurrentWeekofOne();
        } else if (characterCount == 30) {
            time_begin = DateUtil.getCurrentMonthofOne();
        } else if (characterCount == 365) {
            time_begin = DateUtil.getCurrentYearofOne();
        }
        LinkedList<LooperTimeResult> cyleList = new LinkedList<LooperTimeResult>();
        // Each checked index opens a range, and the inner loop runs to the first unchecked index,
        // whose day before is the range end. With flags T,T,F,F,F,F,F: i=0 starts at base, j=1
        // continues, j=2 ends it at base+1 day. The inner loop moves i onto j, so the outer loop
        // resumes after the run.
        for (int i = 0; i < characterCount; i++) {
            if (booleans[i]) {
                LooperTimeResult result = new LooperTimeResult();
                result.setStartTime(time_begin + i * getOneDayTimeInMillis());
                // A lone checked last index gives a one-day range with start equal to end, at
                // base+6 days for a week.
                if (i + 1 == characterCount) {
                    result.setEndTime(time_begin + i * getOneDayTimeInMillis());
                    cyleList.add(result);
                    break;
                }
                for (int j = i + 1; j < characterCount; j++) {
                    i = j;
                    if (booleans[j] && j != characterCount - 1) {
                        continue;
                    }
                    // When the run reaches the last index while it is checked, j is pushed one
                    // past the end so that j−1 makes the final day the range end.
                    if (j == characterCount - 1 && booleans[j]) {
                        j += 1;
                    }
                    result.setEndTime(time_begin + (j - 1) * getOneDayTimeInMillis());
                    cyleList.add(result);
                    break;
                }
            }
        }
        // A run that ends on the last day, with another run starting on day 0, is merged across
        // the wrap. With flags T,F,F,F,F,F,T the ranges are [base, base] and [base+6d, base+6d].
        // base + 6d equals the last end, so the first start becomes base+6d−7d = base−1d and the
        // last range is dropped.
        if (cyleList.size() > 1) {
            if (cyleList.getFirst().getStartTime() + (characterCount - 1) * getOneDayTimeInMillis() == cyleList.getLast().getEndTime()) {
                LooperTimeResult first = cyleList.getFirst();
                LooperTimeResult last = cyleList.getLast();
                first.setStartTime(last.getStartTime() - characterCount * getOneDayTimeInMillis());
                cyleList.removeLast();
            }
        }
        // A range whose start and end are both before DateUtil.getCurrentDay() moves one whole
        // cycle later, so it is not handed off in the past. A range that has already started stays
        // where it is.
        Long curentime = DateUtil.getCurrentDay();
        int size = cyleList.size();
        for (int i = 0; i < size; i++) {
            LooperTimeResult ltr = cyleList.get(i);
            if (ltr.getStartTime() < curentime && ltr.getEndTime() < curentime) {
                ltr.setStartTime(ltr.getStartTime() + characterCount * getOneDayTimeInMillis());
                ltr.setEndTime(ltr.getEndTime() + characterCount * getOneDayTimeInMillis());
            }
            // doAction passes the picked times of day as offsets, so a range runs from the start
            // time on its first day to the end time on its last day.
            ltr.setStartTime(ltr.getStartTime() + timesOfdiffStartTime);
            ltr.setEndTime(ltr.getEndTime() + timesOfdiffEndTime);
        }
        return cyleList;
    }

    private void setDefTime(int type) {
        // Both times become the current moment. type 0 shows them in the date-minute format for
        // mode 2; type 1 shows only the time for mode 3, whose range is built from the checkboxes.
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
