/*
 * Screen for editing an existing lock credential: a numeric code, a card, an ID card, a
 * fingerprint or a face. It reads the device, credential type, code, nickname and optional freeze
 * start from the launching Intent, then shows or hides the time-type, duration and weekday
 * controls for that type. When the user confirms, doAction turns the chosen mode into start and
 * end times in seconds plus a repeat value, and passes them to the matching PasswordPatchPresenter
 * call. The presenter reports back through operateResultSuccess or operateResultFail, and success
 * leads to PasswordListActivity.
 */
package com.pelretra.belnevia.devices.nblock;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.common.design.MaterialDialog;
import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.LooperTimeResult;
import com.pelretra.belnevia.devices.devcontract.PasswordPatchContract;
import com.pelretra.belnevia.devices.devpresenter.PasswordPatchPresenter;
import com.pelretra.belnevia.devices.offlinelock.TimesSelectPopupWindow;
import com.pelretra.belnevia.netcore.NetworkRecordlist;
import com.pelretra.belnevia.worker.BTInstructWorkerManager;
import com.pelretra.utils.DateUtil;
import com.pelretra.utils.MatcherUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements the contract's View so the presenter can report each request's outcome through
 * operateResultSuccess or operateResultFail.
 */
public class TYUpdatePasswordActivity extends BaseActivity implements PasswordPatchContract.View {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ed_name)
    TextView edName;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.rb_one)
    RadioButton rbtTimeOne;
    @BindView(R.id.rb_three)
    RadioButton rbtTimeThree;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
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
    @BindView(R.id.tv_start_time_title)
    TextView tvStartTimeTitle;
    @BindView(R.id.tv_end_time_title)
    TextView tvEndTimeTitle;
    @BindView(R.id.btn_invite)
    Button btnInvite;
    @BindView(R.id.cl_parent)
    ConstraintLayout clParent;
    @BindView(R.id.tv_freeze_type)
    RadioGroup rgFreezeType;
    @BindView(R.id.f_two)
    RadioButton rbtFtwo;
    @BindView(R.id.f_three)
    RadioButton rbtFThree;
    @BindView(R.id.tv_time_type)
    RadioGroup rgTimeType;

    /**
     * Set once in initPresenter and used for every request sent from doAction.
     */
    private PasswordPatchPresenter passwordPatchPresenter;

    /**
     * Shared by the pickers, setDefTime and doAction. In mode 2 the full date and time are sent.
     * In mode 3 only the time of day is read, through getTimeOfDayInMillis.
     */
    private Date startDate;
    private Date endDate;
    private String TAG = "TYUpdatePasswordActivity";
    /**
     * Open count sent as a string with every request. Nothing in the code paths used here changes
     * it from its starting value.
     */
    private int openTime = 255;
    /**
     * Validity mode read by doAction: 1 sends a permanent range, 2 a start-to-end span, 3 a weekly
     * repeating window.
     */
    private int modelType = 1;
    /**
     * Freeze choice for numeric codes. initView sets 1 and the f_one button sets 0. doAction also
     * tests for 2 when it picks the last presenter argument.
     */
    private int freezeType = 0;
    private DeviceResult deviceResult;
    private String passwordType;

    private String nickName;
    private String password;
    /**
     * A non-null value makes the numeric-code screen show the freeze choices. Together with
     * freezeType, it also selects the freeze argument in doAction.
     */
    private String tempstarttime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_update_password_layout_aty, true, ContextCompat.getColor(this, R.color.color_title_bar));
        // Must run before any bound view is touched, including edName just below.
        ButterKnife.bind(this);
        deviceResult = getIntent().getParcelableExtra("extra_data");
        // When the Intent carries no type, the value kept by the NetworkRecordlist singleton is
        // used.
        passwordType = getIntent().getStringExtra("extra_data2");
        if (passwordType == null) {
            passwordType = NetworkRecordlist.getInstance().getPasswordType();
        }
        password = getIntent().getStringExtra("password");
        nickName = getIntent().getStringExtra("nickName");
        edName.setText(nickName);
        tempstarttime = getIntent().getStringExtra("tempstarttime");

        initPresenter();
        initView();

    }

    private void initPresenter() {
        // The cast matches the PasswordPatchPresenter that createDefaultPresenter builds.
        passwordPatchPresenter = (PasswordPatchPresenter) getDefaultPresenter();
    }

    private void initView() {
        btnInvite.setText("完成");

        // Default span runs from now to the same time tomorrow, shown in the minute-level pattern.
        startDate = new Date();
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(System.currentTimeMillis());
        end.add(Calendar.DATE, 1);
        endDate = end.getTime();
        tvStartTime.setText(DateUtil.dateToString(startDate, DateUtil.DatePattern.ONLY_MINUTE_OF_CHINESE));
        tvEndTime.setText(DateUtil.dateToString(endDate, DateUtil.DatePattern.ONLY_MINUTE_OF_CHINESE));

        //不需要选择此功能
        rbtFThree.setVisibility(View.GONE);
        rbtFtwo.setVisibility(View.GONE);


        // Radio check() calls below do not fire click listeners, so each branch sets modelType
        // itself instead of relying on onViewClicked.
        switch (passwordType) {
            case "digital":
                tvTitle.setText("修改数字密码");
                //如果没有冻结的功能则功能选择隐藏
                if (tempstarttime == null) {
                    freezeType = 0;
                    showFreeze2(false);
                    modelType = 2;
                    showPeriod(false);
                    setDefTime(0);
                    showDuration(true);
                } else {
                    // Shows only the freeze choice. freezeType becomes 1 and modelType keeps its
                    // starting value of 1.
                    showFreeze(true);
                    showFreeze2(true);
                    freezeType = 1;
                }
                break;
            case "nfc":
                tvTitle.setText("修改磁卡");
                showFreeze(false);
                modelType = 2;
                showPeriod(false);
                showDuration(true);
                break;
            case "idcard":
                tvTitle.setText("修改身份证");
                showFreeze(false);
                showFreeze2(false);
                modelType = 2;
                showPeriod(false);
                setDefTime(0);
                showDuration(true);
                break;
            case "fingerprint":
                tvTitle.setText("修改指纹密码");
                showFreeze(false);
                showFreeze2(false);
                modelType = 2;
                showPeriod(false);
                setDefTime(0);
                showDuration(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new PasswordPatchPresenter();
    }


    /**
     * 是否显示密码冻状态功能
     */
    void showFreeze(boolean show) {


        // With show true, only the freeze selection is cleared. With show false, the freeze choice
        // is fixed to f_one and the time type to rb_two.
        if (show) {

            rgFreezeType.clearCheck();
        } else {

            rgFreezeType.clearCheck();
            rgFreezeType.check(R.id.f_one);


            rgTimeType.clearCheck();
            rgTimeType.check(R.id.rb_two);

            // Removing the button drawable and text of rb_one and rb_three leaves rb_two as the
            // only visible time-type option.
            rbtTimeOne.setButtonDrawable(null);
            rbtTimeOne.setText("");

            rbtTimeThree.setButtonDrawable(null);
            rbtTimeThree.setText("");
        }

    }

    /**
     * 密码冻结是否显示时间类型/时效次数/分割线
     */
    void showFreeze2(boolean show) {


        // Passing true hides the time-type rows and their dividers, and passing false shows them.
        // The false branch also forces the rb_two time type.
        if (show) {
            findViewById(R.id.tv_type_title).setVisibility(View.GONE);
            findViewById(R.id.tv_type).setVisibility(View.GONE);
            findViewById(R.id.tv_time_type_title).setVisibility(View.GONE);
            findViewById(R.id.tv_time_type).setVisibility(View.GONE);
            findViewById(R.id.v_line3).setVisibility(View.GONE);
            findViewById(R.id.v_line4).setVisibility(View.GONE);


        } else {
            findViewById(R.id.tv_type_title).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_type).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_time_type_title).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_time_type).setVisibility(View.VISIBLE);
            findViewById(R.id.v_line3).setVisibility(View.VISIBLE);
            findViewById(R.id.v_line4).setVisibility(View.VISIBLE);
            rgTimeType.clearCheck();
            rgTimeType.check(R.id.rb_two);
            rbtTimeOne.setButtonDrawable(null);
            rbtTimeOne.setText("");

            rbtTimeThree.setButtonDrawable(null);
            rbtTimeThree.setText("");

        }
    }

    /**
     * 是否显示周期时间选择
     */

    void showPeriod(boolean show) {

        // Toggles the seven weekday checkboxes that doAction reads in mode 3.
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

    /**
     * Toggles the start and end rows. The values in startDate and endDate are kept either way.
     */
    void showDuration(boolean show) {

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

    @OnClick({R.id.ib_back, R.id.tv_start_time, R.id.btn_invite, 2131298000, R.id.tv_end_time, R.id.rb_one, R.id.rb_two, R.id.rb_three, R.id.f_one})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_start_time:
                // Mode 2 opens the date-and-minute picker. Any other mode opens the time-of-day
                // picker, because mode 3 only uses hours, minutes and seconds.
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
                //一次性延长到永久
                modelType = 1;
                // Permanent mode needs no times, so the weekday and duration rows are hidden.
                showPeriod(false);
                showDuration(false);

                break;


            case R.id.rb_three:
                //周期时间
                modelType = 3;
                showPeriod(true);
                // setDefTime(1) resets both times to now and tomorrow and redraws them with
                // seconds, matching the time-of-day picker used in this mode.
                setDefTime(1);
                showDuration(true);
                break;


            case R.id.rb_two:
                //时间段
                modelType = 2;
                showPeriod(false);
                setDefTime(0);
                showDuration(true);

                break;

            case R.id.f_one:
                //有冻结功能时隐藏其他设置，只保留备注和确定按钮
                freezeType = 0;
                // Choosing f_one clears the freeze. When a freeze start exists, only the note and
                // confirm button stay visible. Otherwise the normal time-type and duration rows
                // return.
                if (tempstarttime != null) {
                    showFreeze2(true);
                    showDuration(false);
                } else {
                    showFreeze2(false);
                    showDuration(true);
                }


                break;

            default:
                break;

        }
    }

    private void doAction() {
        String name = edName.getText().toString().trim();


        // An empty note skips the emoji check and later falls back to the Intent's nickname.
        if (!TextUtils.isEmpty(name) && MatcherUtil.isEmoji(name)) {
            MyToast.show(getApplicationContext(), "备注不能包含特殊字符", false);
            return;
        }


        // A frozen numeric code with freezeType 1 is rejected before any times are built.
        if (!TextUtils.isEmpty(tempstarttime) && freezeType == 1) {
            MyToast.show(getApplicationContext(), "请先解冻，再进行操作", false);
            return;
        }


        String startTime = null, endTime = null;
        String looper = null;


        String nickName = edName.getText().toString().trim();
        // The local variable shadows the field, so this.nickName is the nickname that came with
        // the Intent.
        if (TextUtils.isEmpty(nickName)) {
            nickName = this.nickName;
        }


        switch (modelType) {
            case 1:
                //永久
                startTime = String.valueOf(System.currentTimeMillis() / 1000L);
                endTime = "1099511627775";
                looper = "0";
                break;
            case 2:
                //时间段
                if (endDate == null) {
                    MyToast.show(getApplicationContext(), "请输入结束日期", false);
                    return;
                }
                // Equal times are rejected as well. For example, start and end both at
                // 1,700,000,000,000 ms would fail this check.
                if (endDate.getTime() <= startDate.getTime()) {
                    MyToast.show(getApplicationContext(), "结束时间必须晚于开始时间", false);
                    return;
                }
                // The start sent is the chosen startDate, kept before endDate by the check above.
                startTime = String.valueOf(startDate.getTime() / 1000L);
                endTime = String.valueOf(endDate.getTime() / 1000L);
                looper = "0";

                break;
            case 3:
                //周期时间(天)
                boolean[] status = new boolean[]{cb1.isChecked(), cb2.isChecked(), cb3.isChecked(), cb4.isChecked(), cb5.isChecked(), cb6.isChecked(), cb7.isChecked()};

                // Checked days must form one run. A run that wraps from the last checkbox to the
                // first still counts as one, because getCycle merges it. The run starts and ends at
                // the picked times of day.
                List<LooperTimeResult> list = getCycle(status, 7, getTimeOfDayInMillis(startDate), getTimeOfDayInMillis(endDate));
                if (list.size() == 0) {
                    MyToast.show(getApplicationContext(), "请选择周期时间", false);
                    return;
                } else if (list.size() > 1) {
                    MyToast.show(getApplicationContext(), "周期时间必须连续时间，请重新设置", false);
                    return;
                } else {
                    LooperTimeResult result = list.get(0);
                    //周期内循环
                    startTime = String.valueOf(result.getStartTime() / 1000L);
                    endTime = String.valueOf(result.getEndTime() / 1000L);
                    // Repeat period in hours for a weekly cycle: 7 × 24 = 168.
                    looper = String.valueOf(7 * 24);
                }

                break;
            default:
                break;
        }

        // The dialog stays open until a presenter callback, or the default branch below, hides it.
        showDialog();


        switch (passwordType) {
            case "digital":
                // Last argument: "1" when freezeType is 1. "2" when freezeType is 2, or when it is
                // 0 and a freeze start exists. Null otherwise.
                if (freezeType == 1) {
                    passwordPatchPresenter.addRemoteDigitalPassword(deviceResult, password, nickName, startTime, endTime, looper, String.valueOf(openTime), "1");
                } else if (freezeType == 2) {
                    passwordPatchPresenter.addRemoteDigitalPassword(deviceResult, password, nickName, startTime, endTime, looper, String.valueOf(openTime), "2");

                } else {
                    if (!TextUtils.isEmpty(tempstarttime) && freezeType == 0) {
                        passwordPatchPresenter.addRemoteDigitalPassword(deviceResult, password, nickName, startTime, endTime, looper, String.valueOf(openTime), "2");

                    } else {
                        passwordPatchPresenter.addRemoteDigitalPassword(deviceResult, password, nickName, startTime, endTime, looper, String.valueOf(openTime), null);

                    }
                }


                break;
            case "nfc":
                passwordPatchPresenter.addRemoteNfCPassword(deviceResult, password, nickName, startTime, endTime, looper, String.valueOf(openTime));
                break;
            case "idcard":
                passwordPatchPresenter.addRemoteIDPassword(deviceResult, password, nickName, startTime, endTime, looper, String.valueOf(openTime));
                break;
            case "fingerprint":
                passwordPatchPresenter.addRemoteFingerprintPassword(deviceResult, password, nickName, startTime, endTime, looper, String.valueOf(openTime));
                break;
            case "face":
                // Face requests use a different argument order, with fixed "name" and "others"
                // strings and the times after the open count.
                passwordPatchPresenter.addFacePassword(deviceResult, password, nickName, "name", "others", String.valueOf(openTime), startTime, endTime, looper, false);
                break;
            default:
                // An unknown type sends nothing, so the progress dialog shown above is closed
                // here.
                hideDialog();
                break;
        }
    }

    //显示次数
    private void showTimes() {
        TimesSelectPopupWindow popupWindow = new TimesSelectPopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 25);
        popupWindow.showAtLocation(clParent, Gravity.BOTTOM, 0, 0);
        popupWindow.addOnPhoneSelect(new TimesSelectPopupWindow.OnItemSelect() {
            @Override
            public void select(String str) {
                tvType.setText(str);
                if ("无限次".equals(str)) {
                    openTime = 255;
                } else {
                    openTime = Integer.parseInt(str.replace("次", ""));
                }

            }
        });
    }

    //选择时分
    private void showSelectTime(int type) {
        // Builds "year-month-day hours:minute" from the picker and parses it with the ONLY_MINUTE
        // pattern. type 0 updates the start and any other value updates the end.
        ShowTimeSelectPopupWindow popupWindow = new ShowTimeSelectPopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, type);
        popupWindow.showAtLocation(clParent, Gravity.BOTTOM, 0, 0);
        popupWindow.setOnTimeSelect(new ShowTimeSelectPopupWindow.OnTimeSelect() {
            @Override
            public void onTimeSelect(String year, String month, String day, String hours, String minute) {
                if (type == 0) {
                    String str = year + "-" + month + "-" + day + " " + hours + ":" + minute;
                    startDate = DateUtil.stringToDate(str, DateUtil.DatePattern.ONLY_MINUTE);
                    tvStartTime.setText(DateUtil.dateToString(startDate, DateUtil.DatePattern.ONLY_MINUTE_OF_CHINESE));
                } else {
                    String str = year + "-" + month + "-" + day + " " + hours + ":" + minute;
                    endDate = DateUtil.stringToDate(str, DateUtil.DatePattern.ONLY_MINUTE);
                    tvEndTime.setText(DateUtil.dateToString(endDate, DateUtil.DatePattern.ONLY_MINUTE_OF_CHINESE));
                }
            }
        });
    }

    //选择时分秒
    private void showSlectData(int type) {
        // Builds " hours:minute:second" with no date and parses it with ONLY_Second. Callers only
        // rely on the time of day of the result.
        ShowTimePopupWindow popupWindow = new ShowTimePopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, type);
        popupWindow.showAtLocation(clParent, Gravity.BOTTOM, 0, 0);
        popupWindow.setOnTimeSelect((hours, minute, Second) -> {
            if (type == 0) {
                String str = " " + hours + ":" + minute + ":" + Second;
                startDate = DateUtil.stringToDate(str, DateUtil.DatePattern.ONLY_Second);
                tvStartTime.setText(DateUtil.dateToString(startDate, DateUtil.DatePattern.ONLY_MINUTE_OF_Second));
            } else {
                String str = " " + hours + ":" + minute + ":" + Second;
                endDate = DateUtil.stringToDate(str, DateUtil.DatePattern.ONLY_Second);
                tvEndTime.setText(DateUtil.dateToString(endDate, DateUtil.DatePattern.ONLY_MINUTE_OF_Second));
            }
        });
    }


    private Long getOneDayTimeInMillis() {
        // 24 × 60 × 60 × 1000 = 86,400,000 ms.
        return 24 * 60 * 60 * 1000L;
    }

    private long getTimeOfDayInMillis(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Milliseconds since local midnight. For example, 08:30:15 gives ((8×60+30)×60+15)×1000 =
        // 30,615,000.
        return ((c.get(Calendar.HOUR_OF_DAY) * 60L + c.get(Calendar.MINUTE)) * 60L + c.get(Calendar.SECOND)) * 1000L;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Groups the checked days into runs of consecutive days. For example, with [F,T,T,F,F,F,F] it
     * finds one run from base+1 day to base+2 days. Each run then gets startTime added to its
     * first day and endTime added to its last day.
     */
    private List<LooperTimeResult> getCycle(boolean[] days, int cycle, Long startTime, Long endTime) {
        Long currTime = 0L;
        if (cycle == 7) {
            // Day 0 of the cycle is the value DateUtil returns for cycle lengths of 7, 30 or 365.
            // Any other length starts from 0.
            currTime = DateUtil.getCurrentWeekofOne();
        } else if (cycle == 30) {
            currTime = DateUtil.getCurrentMonthofOne();
        } else if (cycle == 365) {
            currTime = DateUtil.getCurrentYearofOne();
        }
        List<LooperTimeResult> timeResult = new LinkedList<>();
        for (int i = 0; i < cycle; i++) {
            if (days[i]) {
                LooperTimeResult result = new LooperTimeResult();
                result.setStartTime(currTime + i * getOneDayTimeInMillis());
                //最后一天单独选中
                if (i + 1 == cycle) {
                    result.setEndTime(currTime + i * getOneDayTimeInMillis());
                    timeResult.add(result);
                    break;
                }
                // Advances i along with j so the outer loop resumes after the run. The run ends at
                // the day before the first unchecked index.
                for (int j = i + 1; j < cycle; j++) {
                    i = j;
                    if (days[j] && j != cycle - 1) {
                        continue;
                    } else {
                        // When the run reaches the final index, bumping j makes the end land on
                        // that index. For example, indices 5 and 6 checked give an end at base+6
                        // days.
                        if ((j == cycle - 1) && (days[j])) {
                            j++;
                        }
                        result.setEndTime(currTime + (j - 1) * getOneDayTimeInMillis());
                        timeResult.add(result);
                        break;
                    }
                }
            }
        }

        // Merges a run that starts on day 0 with one that ends on the last day. With
        // [T,F,F,F,F,T,T], runs 0..0 and 5..6 become one run whose start is 5−7 = −2 days from
        // base.
        if (timeResult.size() > 1 && timeResult.get(0).getStartTime()
                + (cycle - 1) * getOneDayTimeInMillis() == timeResult
                .get(timeResult.size() - 1).getEndTime()) {
            timeResult.get(0).setStartTime(timeResult.get(timeResult.size() - 1).getStartTime() - (cycle) * getOneDayTimeInMillis());
            timeResult.remove(timeResult.size() - 1);
        }


        // A run lying entirely before the value of DateUtil.getCurrentDay moves one whole cycle
        // later, so the window sent is not already over.
        Long today = DateUtil.getCurrentDay();
        for (int i = 0, len = timeResult.size(); i < len; i++) {
            LooperTimeResult result = timeResult.get(i);
            if (result.getStartTime() < today && result.getEndTime() < today) {
                result.setStartTime(result.getStartTime() + cycle
                        * getOneDayTimeInMillis());
                result.setEndTime(result.getEndTime() + cycle
                        * getOneDayTimeInMillis());
            }
            // Adds the time-of-day offsets: the picked start time to the first day and the picked
            // end time to the last day.
            result.setStartTime(result.getStartTime() + startTime);
            result.setEndTime(result.getEndTime() + endTime);
        }
        return timeResult;
    }


    /**
     * 设置模式二/模式三的默认时间
     */
    private void setDefTime(int type) {
        // Resets both times to now and the same time tomorrow. type 0 shows them with minutes, and
        // any other value with seconds.
        startDate = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.add(Calendar.DATE, 1);
        endDate = cal.getTime();

        if (type == 0) {
            tvStartTime.setText(DateUtil.dateToString(startDate, DateUtil.DatePattern.ONLY_MINUTE_OF_CHINESE));
            tvEndTime.setText(DateUtil.dateToString(endDate, DateUtil.DatePattern.ONLY_MINUTE_OF_CHINESE));
        } else {
            tvStartTime.setText(DateUtil.dateToString(startDate, DateUtil.DatePattern.ONLY_MINUTE_OF_Second));
            tvEndTime.setText(DateUtil.dateToString(endDate, DateUtil.DatePattern.ONLY_MINUTE_OF_Second));
        }


    }


    @Override
    public void operateResultSuccess() {
        hideDialog();
        // Closes the progress dialog and calls continueWork on the shared BTInstructWorkerManager
        // before showing the result dialog.
        BTInstructWorkerManager.getInstance().continueWork();
        showOperateResultDialog();
    }

    @Override
    public void operateResultFail(String errorMsg) {
        // Closes the progress dialog and shows the presenter's message as a toast, leaving the
        // form as it was.
        hideDialog();
        MyToast.show(getApplicationContext(), errorMsg, false);
    }

    /**
     * Tells the user the change is only visible after the lock applies it.
     */
    private void showOperateResultDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.setTitle(R.string.text_dialog_hint);
        builder.setCanceledOnTouchOutside(true);
        builder.setMessage("已通知修改密码，等待门锁执行后方可看见此密码。");
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.text_yes, new MaterialDialog.OnClickListener() {
            @Override
            public boolean onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // Passes the same "extra_data" and "extra_data2" keys this screen reads, then
                // finishes, so back does not return to the edit form.
                Intent intent = new Intent(TYUpdatePasswordActivity.this, PasswordListActivity.class);
                intent.putExtra("extra_data", deviceResult);
                intent.putExtra("extra_data2", passwordType);
                startActivity(intent);
                finish();

                return false;
            }
        });
        builder.show();
    }
}
