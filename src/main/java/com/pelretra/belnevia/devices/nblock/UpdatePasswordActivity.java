/*
 * Edits an existing lock credential (NFC card, digital code, ID card, fingerprint or face) and
 * sends the change through PasswordPatchPresenter. onCreate reads the device, credential and
 * freeze data from the Intent, and initView sets the title, default dates and freeze options.
 * Click handlers and popups update shared fields: modelType, freezeType, startDate, endDate and
 * openTime. doAction validates those fields, turns them into second-precision strings and calls
 * the presenter method for the passwordType. The presenter reports back through
 * operateResultSuccess or operateResultFail; success resumes the Bluetooth worker and leads to the
 * password list.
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
import com.pelretra.log.LgUtil;
import com.pelretra.utils.DateUtil;
import com.pelretra.utils.MatcherUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import static com.pelretra.utils.DateUtil.DatePattern.ONLY_MINUTE;
import static com.pelretra.utils.DateUtil.DatePattern.ONLY_MINUTE_OF_CHINESE;
import static com.pelretra.utils.DateUtil.DatePattern.ONLY_MINUTE_OF_Second;

/**
 * desc: 修改密码
 */
public class UpdatePasswordActivity extends BaseActivity implements PasswordPatchContract.View {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ed_name)
    TextView edName;

    @BindView(R.id.tv_type)
    TextView tvType;

    @BindView(R.id.btn_invite)
    Button btnInvite;

    @BindView(R.id.tv_start_time_title)
    TextView tvStartTimeTitle;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_end_time_title)
    TextView tvEndTimeTitle;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;

    /**
     * The seven day boxes are shown only in weekly-cycle mode, through showPeriod, and doAction
     * reads them in order into the cycle array.
     */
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
    @BindView(R.id.cl_parent)
    ConstraintLayout clParent;
    /**
     * Its options f_one, f_two and f_three correspond to freezeType 0, 1 and 2 in onViewClicked;
     * only f_two and f_three are held as fields, so showFreeze can blank them.
     */
    @BindView(R.id.tv_freeze_type)
    RadioGroup rgFreezeType;
    @BindView(R.id.f_two)
    RadioButton rbtTwo;
    @BindView(R.id.f_three)
    RadioButton rbtThree;

    /**
     * Log tag passed to LgUtil.d when doAction and the time pickers write their debug output.
     */
    private String TAG = "UpdatePasswordActivity";

    /**
     * Device received in the Intent; it is passed to every presenter call and forwarded to
     * PasswordListActivity after success.
     */
    private DeviceResult deviceResult;

    /**
     * Open-count limit sent as a string to the presenter; 255 is what showTimes stores for the
     * unlimited option, so the default means unlimited.
     */
    private int openTime = 255;

    /**
     * doAction reads this to choose how start, end and looper are built; onViewClicked reads it to
     * choose between the date picker and the time-of-day picker.
     */
    private int modelType = 1;//1：永久有效 2：指定时间段 3：周期

    /**
     * Chooses both the title in initView and the presenter method in doAction; it must be
     * non-null, because a Java switch on a null String throws NullPointerException.
     */
    private String passwordType;//密码类型

    /**
     * 0, 1 or 2 from the freeze radio options; doAction uses it only for digital codes, to pick
     * the flag "1", "2" or null.
     */
    private int freezeType = 0;//冻结类型
    /**
     * Existing credential value taken from the Intent and passed unchanged to the presenter.
     */
    private String password;
    /**
     * Name from the Intent; it pre-fills edName and is the fallback when the user clears the name
     * field.
     */
    private String nickName;

    /**
     * Both dates start as now and 24 hours later; in weekly mode only their time of day is used,
     * through getTimeOfDayInMillis.
     */
    private Date startDate;
    private Date endDate;

    private PasswordPatchPresenter passwordPatchPresenter;
    /**
     * A non-null value marks the credential as currently frozen: initView preselects the freeze
     * option for digital codes, and doAction blocks saving while freezeType is still 1.
     */
    private String tempstarttime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_update_password_layout_aty, true, ContextCompat.getColor(this, R.color.color_title_bar));
        // This call must come before edName.setText below, since it is what fills the view fields.
        ButterKnife.bind(this);
        deviceResult = getIntent().getParcelableExtra("extra_data");
        passwordType = getIntent().getStringExtra("extra_data2");
        // When the Intent carries no type, the type held by the NetworkRecordlist singleton is
        // used instead.
        if (null == passwordType) {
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
        // The cast matches the PasswordPatchPresenter that createDefaultPresenter returns.
        passwordPatchPresenter = (PasswordPatchPresenter) getDefaultPresenter();
    }

    private void initView() {
        btnInvite.setText("完成");
        // Default range: start now, end at the same clock time tomorrow, for example 10:15 today
        // to 10:15 tomorrow. These are the same values setDefTime(0) produces.
        startDate = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        endDate = calendar.getTime();
        tvStartTime.setText(DateUtil.dateToString(startDate, ONLY_MINUTE_OF_CHINESE));
        tvEndTime.setText(DateUtil.dateToString(endDate, ONLY_MINUTE_OF_CHINESE));
        // Non-digital types call showFreeze(false), which leaves f_one selected and the other
        // freeze options blank. An unknown type keeps the layout's title and freeze state.
        switch (passwordType) {
            case "nfc":
                tvTitle.setText("修改磁卡");
                showFreeze(false);
                break;
            case "digital":
                tvTitle.setText("修改数字密码");
                // With no freeze marker the radio group is left as the layout sets it. With the
                // marker, f_two is checked and the open-count and mode rows are hidden; freezeType
                // is assigned here because check() does not pass through onViewClicked.
                if (null == tempstarttime) {
                    freezeType=0;
                } else {
                    showFreeze(true);
                    showFreeze2(true);
                    freezeType=1;
                }
                break;
            case "idcard":
                tvTitle.setText("修改身份证");
                showFreeze(false);
                break;
            case "fingerprint":
                tvTitle.setText("修改指纹密码");
                showFreeze(false);
                break;
            case "face"://人脸
                tvTitle.setText("修改人脸密码");
                showFreeze(false);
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
     * clearCheck comes first so the following check() always starts from no selection.
     */
    void showFreeze(boolean is) {
        if (is) {
            rgFreezeType.clearCheck();
            rgFreezeType.check(R.id.f_two);
        } else {
            rgFreezeType.clearCheck();
            rgFreezeType.check(R.id.f_one);
            // Removing the drawable and text makes f_two and f_three look empty while f_one stays
            // selected.
            rbtTwo.setButtonDrawable(null);
            rbtTwo.setText("");
            rbtThree.setButtonDrawable(null);
            rbtThree.setText("");
        }
    }


    /**
     * Hides or shows the open-count row, the validity-mode row and their separator lines together;
     * they are hidden whenever a freeze option is active.
     */
    void showFreeze2(boolean is) {
        if (is) {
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
        }
    }

    /**
     * Day checkboxes apply only in weekly-cycle mode (modelType 3).
     */
    void showPeriod(boolean is) {
        if (is) {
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
     * Start and end rows appear in modes 2 and 3; permanent mode (1) needs neither date.
     */
    void showDuration(boolean is) {
        if (is) {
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
     * tv_time_type is also bound here but has no case below, so its clicks fall through to
     * default.
     */
    @OnClick({R.id.btn_invite, R.id.rb_one, R.id.rb_two, R.id.rb_three,
            R.id.f_one, R.id.f_two, R.id.f_three,
            R.id.ib_back,
            R.id.tv_type, R.id.tv_time_type, R.id.tv_start_time, R.id.tv_end_time})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rb_one:
                modelType = 1;
                showPeriod(false);
                showDuration(false);
                break;
            case R.id.rb_two:
                modelType = 2;
                showPeriod(false);
                // Switching modes resets both dates with setDefTime, so a range picked under the
                // other mode is discarded.
                setDefTime(0);
                showDuration(true);
                break;
            case R.id.rb_three:
                modelType = 3;
                showPeriod(true);
                // Type 1 formats the reset dates as time of day, matching the time-only picker
                // used in this mode.
                setDefTime(1);
                showDuration(true);
                break;
            case R.id.f_one:
                freezeType = 0;
                // Choosing the unfrozen option shows the hidden rows again, but only for a
                // credential that had no freeze marker.
                if (null == tempstarttime){
                    showFreeze2(false);
                } else {
                    showFreeze2(true);
                }
                break;
            case R.id.f_two:
                freezeType = 1;
                // showFreeze(true) re-checks f_two after its clearCheck, leaving the selection on
                // the option just tapped.
                showFreeze(true);
                showFreeze2(true);
                break;
            case R.id.f_three:
                freezeType = 2;
                showFreeze2(true);
                break;
            case R.id.btn_invite:
                doAction();
                break;
            case R.id.tv_type:
                showTimes();
                break;
            // Mode 2 picks a full date and time; any other mode picks only hours, minutes and
            // seconds.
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
            case R.id.ib_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void doAction() {

        // 校验
        String st = edName.getText().toString().trim();
        // An empty name passes this check; the fallback below supplies the name sent.
        if (!TextUtils.isEmpty(st) && MatcherUtil.isEmoji(st)) {
            MyToast.show(getApplicationContext(), "备注不能包含特殊字符", false);
            return;
        }

        // freezeType 1 together with a freeze marker is the state initView sets up, so the
        // credential must be unfrozen before any other change is sent.
        if (!TextUtils.isEmpty(tempstarttime) && freezeType==1){
            MyToast.show(getApplicationContext(), "请先解冻，再进行操作", false);
            return;
        }

        String passwordName = edName.getText().toString().trim();
        // A blank field falls back to the Intent's nickName.
        if (TextUtils.isEmpty(passwordName)) {
            passwordName = nickName;
        }

        String starttime = null;  // 精度 秒
        String endtime = null;  // 精度 秒
        String looper = null;

        switch (modelType) {
            case 1://永久有效
                // Milliseconds are divided by 1000 because the presenter takes times in whole
                // seconds; the fraction is dropped.
                starttime = String.valueOf(System.currentTimeMillis() / 1000);
                endtime = "1099511627775";
                looper = String.valueOf(0);
                break;
            case 2://指定时间段
                // The save stops here with a toast and sends nothing.
                if (this.endDate == null) {
                    MyToast.show(getApplicationContext(), "请输入结束日期", false);
                    return;
                }
                // Equal times are also rejected; for example, start 10:00 and end 10:00 on the
                // same day fails.
                if (this.endDate.getTime() <= this.startDate.getTime()) {
                    MyToast.show(getApplicationContext(), "结束时间必须晚于开始时间", false);
                    return;
                }

                // The start sent is the chosen startDate, which the ordering check above keeps
                // before endDate.
                starttime = String.valueOf(this.startDate.getTime() / 1000);
                endtime = String.valueOf(this.endDate.getTime() / 1000);
                LgUtil.d(TAG, "startTime ==" + starttime);
                LgUtil.d(TAG, "endTime ==" + endtime);
                looper = String.valueOf(0);
                break;
            case 3:
                // Index 0 is cb1 through index 6 for cb7. The run of checked days starts at the
                // time of day picked in tvStartTime and ends at the one picked in tvEndTime.
                boolean[] cycle = new boolean[7];
                cycle[0] = cb1.isChecked();
                cycle[1] = cb2.isChecked();
                cycle[2] = cb3.isChecked();
                cycle[3] = cb4.isChecked();
                cycle[4] = cb5.isChecked();
                cycle[5] = cb6.isChecked();
                cycle[6] = cb7.isChecked();
                // Converts each chosen time to milliseconds after local midnight; for example,
                // 08:30:15 gives ((8*60+30)*60+15)*1000 = 30,615,000.
                long startOffset = getTimeOfDayInMillis(startDate);
                long endOffset = getTimeOfDayInMillis(endDate);
                List<LooperTimeResult> list = getCycle(cycle, 7, startOffset, endOffset);
                int size = list.size();
                // An empty list means no day box was checked.
                if (size == 0) {
                    MyToast.show(getApplicationContext(), "请选择周期时间", false);
                    return;
                }

                // More than one run means the checked days are not consecutive; for example, days
                // 0-1 plus day 3 gives two runs. A run that wraps from the last day to the first
                // has already been merged into one by getCycle.
                if (size > 1) {
                    MyToast.show(getApplicationContext(), "周期时间必须连续时间，请重新设置", false);
                    return;
                }

                LooperTimeResult result = list.get(0);
                starttime = String.valueOf(result.getStartTime() / 1000);
                endtime = String.valueOf(result.getEndTime() / 1000);
                // Looper is 0 in the two non-repeating modes and 7 * 24 = 168 here.
                looper = String.valueOf(7 * 24);
                break;
        }

        // The progress dialog stays up until operateResultSuccess or operateResultFail hides it;
        // the default branch hides it at once because no request is made.
        showDialog();
        switch (passwordType) {
            case "nfc":// 修改磁卡
                passwordPatchPresenter.addRemoteNfCPassword(deviceResult, password, passwordName, starttime, endtime, looper, String.valueOf(openTime));
                break;
            case "idcard"://修改身份证
                passwordPatchPresenter.addRemoteIDPassword(deviceResult, password, passwordName, starttime, endtime, looper, String.valueOf(openTime));
                break;
            case "face"://人脸
                passwordPatchPresenter.addFacePassword(deviceResult, password, passwordName, "name", "others", String.valueOf(openTime), starttime, endtime, looper, false);
                break;
            case "fingerprint": //修改指纹
                passwordPatchPresenter.addRemoteFingerprintPassword(deviceResult, password, passwordName, starttime, endtime, looper, String.valueOf(openTime));
                break;
            case "digital"://修改 数字密码
                // Flag mapping: freezeType 1 sends "1" (reached only without a freeze marker,
                // since that combination was rejected above); 2 sends "2"; 0 with a marker also
                // sends "2"; 0 without a marker sends null.
                if (freezeType == 1)
                    passwordPatchPresenter.addRemoteDigitalPassword(deviceResult, password, passwordName, starttime, endtime, looper, String.valueOf(openTime),"1");
                else if (freezeType==2)
                    passwordPatchPresenter.addRemoteDigitalPassword(deviceResult, password, passwordName, starttime, endtime, looper, String.valueOf(openTime),"2");
                else if (!TextUtils.isEmpty(tempstarttime) && freezeType==0)
                    passwordPatchPresenter.addRemoteDigitalPassword(deviceResult, password, passwordName, starttime, endtime, looper, String.valueOf(openTime),"2");
                else
                    passwordPatchPresenter.addRemoteDigitalPassword(deviceResult, password, passwordName, starttime, endtime, looper, String.valueOf(openTime),null);
                break;
            default:
                hideDialog();
                break;
        }
    }

    private void showTimes() {
        // The popup writes its choice back through the callback below; nothing changes until the
        // user picks an item.
        TimesSelectPopupWindow timesSelectPopupWindow = new TimesSelectPopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT, 25);
        timesSelectPopupWindow.showAtLocation(clParent, Gravity.BOTTOM, 0, 0);
        timesSelectPopupWindow.addOnPhoneSelect(new TimesSelectPopupWindow.OnItemSelect() {
            @Override
            public void select(String type) {
                tvType.setText(type);
                // The unlimited label maps to 255, the same value openTime starts with.
                if ("无限次".equals(type)) {
                    openTime = 255;
                } else {
                    // Other labels must leave a plain integer once 次 is removed, for example "5次"
                    // becomes 5; any other text makes parseInt throw NumberFormatException.
                    openTime = Integer.parseInt(type.replace("次", ""));
                }
            }
        });
    }

    /**
     * type 0 updates the start date and label, and any other value updates the end; the lambda
     * captures type to know which.
     */
    private void showSelectTime(int type) {
        ShowTimeSelectPopupWindow showTimeSelectPopupWindow = new ShowTimeSelectPopupWindow(this,
                ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT, type);
        showTimeSelectPopupWindow.showAtLocation(clParent, Gravity.BOTTOM, 0, 0);
        showTimeSelectPopupWindow.setOnTimeSelect(new ShowTimeSelectPopupWindow.OnTimeSelect() {
            @Override
            public void onTimeSelect(String year, String month, String day, String hours, String minute) {
                if (type == 0) {
                    // The picked parts are joined as year-month-day hours:minute and parsed with
                    // ONLY_MINUTE; the label shows the result with the Chinese minute pattern.
                    String startTime = year + "-" + month + "-" + day + " " + hours + ":" + minute;
                    startDate = DateUtil.stringToDate(startTime, ONLY_MINUTE);
                    tvStartTime.setText(DateUtil.dateToString(startDate, ONLY_MINUTE_OF_CHINESE));
                } else {
                    String endTime = year + "-" + month + "-" + day + " " + hours + ":" + minute;
                    endDate = DateUtil.stringToDate(endTime, ONLY_MINUTE);
                    tvEndTime.setText(DateUtil.dateToString(endDate, ONLY_MINUTE_OF_CHINESE));
                }
            }
        });
    }

    /**
     * Time-only picker used in weekly mode; type 0 sets the start and anything else sets the end.
     */
    private void showSlectData(int type) {
        ShowTimePopupWindow showTimePopupWindow = new ShowTimePopupWindow(this,
                ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT, type);
        showTimePopupWindow.showAtLocation(clParent, Gravity.BOTTOM, 0, 0);
        showTimePopupWindow.setOnTimeSelect((hours, minute, Second) -> {
            if (type == 0) {
                // Only the time of day parsed here matters downstream, because
                // getTimeOfDayInMillis reads just the hour, minute and second.
                String startTime = " " + hours + ":" + minute + ":" + Second;
                LgUtil.d(TAG, "showSlectData,startime== " + startTime);
                startDate = DateUtil.stringToDate(startTime, DateUtil.DatePattern.ONLY_Second);
                tvStartTime.setText(DateUtil.dateToString(startDate, ONLY_MINUTE_OF_Second));
            } else {
                String endTime = " " + hours + ":" + minute + ":" + Second;
                LgUtil.d(TAG, "showSlectData,endtime== " + endTime);
                endDate = DateUtil.stringToDate(endTime, DateUtil.DatePattern.ONLY_Second);
                tvEndTime.setText(DateUtil.dateToString(endDate, ONLY_MINUTE_OF_Second));
            }
        });
    }

    /**
     * 24*60*60*1000 = 86,400,000. Because the value is a boxed Long, expressions like i *
     * getOneDayTimeInMillis() are computed in long and cannot overflow int.
     */
    private Long getOneDayTimeInMillis() {
        return 86400000L;
    }

    /**
     * Uses the default time zone; the 60L and 1000L literals keep the arithmetic in long.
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
     * @param cycle     每天是否选中
     * @param looper    周期 7天  30天 365天
     * @param startTime 精度是毫秒
     * @param endTime   精度是毫秒
     * @return 连续的时间段列表
     */
    private List<LooperTimeResult> getCycle(boolean[] cycle, int looper, Long startTime, Long endTime) {
        // Base timestamp from DateUtil for looper 7, 30 or 365; any other looper leaves it at 0.
        // This screen only passes 7.
        Long currencyTime = 0L;
        if (looper == 7) {
            currencyTime = DateUtil.getCurrentWeekofOne();
        } else if (looper == 30) {
            currencyTime = DateUtil.getCurrentMonthofOne();
        } else if (looper == 365) {
            currencyTime = DateUtil.getCurrentYearofOne();
        }
        LinkedList<LooperTimeResult> linkedList = new LinkedList<LooperTimeResult>();
        LooperTimeResult timeResult = null;
        // Finds runs of consecutive checked days. Each run starts at base + i days and ends at the
        // midnight of its last day. Setting i = j skips the unchecked day that closed the run.
        for (int i = 0; i < looper; i++) {
            if (!cycle[i]) {
                continue;
            }
            timeResult = new LooperTimeResult();
            timeResult.setStartTime(currencyTime + i * getOneDayTimeInMillis());
            // A checked last day that begins a run is a one-day run ending at its own start.
            if (i + 1 == looper) {
                timeResult.setEndTime(currencyTime + i * getOneDayTimeInMillis());
                linkedList.add(timeResult);
                break;
            }
            // The scan stops at the first unchecked day, or at the last index. When the last index
            // is checked, j++ moves past it so that j - 1 is that last day. Example:
            // [T,T,F,T,F,F,F] gives runs 0-1 and 3-3.
            for (int j = i + 1; j < looper; j++) {
                if (!cycle[j] || j == looper - 1) {
                    if (j == looper - 1 && cycle[j]) {
                        j++;
                    }
                    timeResult.setEndTime(currencyTime + (j - 1) * getOneDayTimeInMillis());
                    linkedList.add(timeResult);
                    i = j;
                    break;
                }
            }
        }

        // A run starting at index 0 and a run ending at index looper-1 form one wrapped run. This
        // check is true only in that case, because first start + 6 days equals last end only for
        // indices 0 and 6.
        if (linkedList.size() > 1) {
            Long tempffff = linkedList.getFirst().getStartTime() + (looper - 1) * getOneDayTimeInMillis();
            if (tempffff.equals(linkedList.getLast().getEndTime())) {//判断首尾相连的情况，如周期末和周期初是一起的
                // Example with [T,T,T,F,F,F,T]: runs 0-2 and 6-6 merge into a single run from base
                // - 1 day to base + 2 days, and the trailing run is dropped.
                linkedList.getFirst().setStartTime(linkedList.getLast().getStartTime() - looper * getOneDayTimeInMillis());
                linkedList.removeLast();//删除最后一个
            }
        }

        // A run whose start and end both fall before this DateUtil timestamp is moved one whole
        // cycle (looper days) later.
        Long zeroTime = DateUtil.getCurrentDay();
        LooperTimeResult timeResult1 = null;
        for (int i = 0; i < linkedList.size(); i++) {
            timeResult1 = linkedList.get(i);
            if (timeResult1.getStartTime() < zeroTime && (timeResult1.getEndTime() < zeroTime)) {
                timeResult1.setStartTime(timeResult1.getStartTime() + looper * getOneDayTimeInMillis());
                timeResult1.setEndTime(timeResult1.getEndTime() + looper * getOneDayTimeInMillis());
            }
            // Adds the time-of-day offsets. For example, a run over days 1-2 with start 08:00 and
            // end 18:00 becomes base + 1 day + 8 h to base + 2 days + 18 h.
            timeResult1.setStartTime(timeResult1.getStartTime() + startTime);
            timeResult1.setEndTime(timeResult1.getEndTime() + endTime);
        }
        return linkedList;
    }

    //设置默认时间
    private void setDefTime(int type) {
        // Resets the same defaults as initView: start now and end 24 hours later.
        startDate = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        endDate = calendar.getTime();
        // Type 0 shows the full date for range mode; other types show only the time of day for
        // weekly mode.
        if (type == 0) {
            tvStartTime.setText(DateUtil.dateToString(startDate, ONLY_MINUTE_OF_CHINESE));
            tvEndTime.setText(DateUtil.dateToString(endDate, ONLY_MINUTE_OF_CHINESE));
        } else {
            tvStartTime.setText(DateUtil.dateToString(startDate, ONLY_MINUTE_OF_Second));
            tvEndTime.setText(DateUtil.dateToString(endDate, ONLY_MINUTE_OF_Second));
        }
    }

    @Override
    public void operateResultSuccess() {
        // BTInstructWorkerManager's singleton is told to continue only after the server has
        // accepted the change.
        hideDialog();
        BTInstructWorkerManager.getInstance().continueWork();
        showOperateResultDialog();
        // Devices whose model string equals this literal also get a WakeUp call with their device
        // id.
        if (deviceResult.getDevicemodel().equals("RCWFG23")) {
            WakeUp.getWakeUp(deviceResult.getDeviceid());
        }
    }

    @Override
    public void operateResultFail(String message) {
        // The screen stays open with all fields kept, so the user can fix the input and tap the
        // button again.
        hideDialog();
        MyToast.show(getApplicationContext(), message, false);
    }

    private void showOperateResultDialog() {
        // setCancelable(false) leaves the positive button as the way to close the dialog.
        new MaterialDialog.Builder(this)
                .setTitle(R.string.text_dialog_hint)
                .setCanceledOnTouchOutside(true)
                .setMessage("已通知修改密码，等待门锁执行后方可看见此密码。")
                .setCancelable(false)
                .setPositiveButton(R.string.text_yes, new MaterialDialog.OnClickListener() {
                    @Override
                    public boolean onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Returns to the password list for the same device and type, then finishes
                        // this screen so Back does not return to the edit form.
                        Intent intent = new Intent(UpdatePasswordActivity.this, PasswordListActivity.class);
                        intent.putExtra("extra_data", deviceResult);
                        intent.putExtra("extra_data2", passwordType);
                        startActivity(intent);
                        finish();
                        return false;
                    }
                })
                .show();
    }
}
