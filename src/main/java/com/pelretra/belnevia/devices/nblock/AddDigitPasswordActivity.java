/*
 * Collects a six-digit numeric password for the lock described by the DeviceResult passed in
 * "extra_data", registers it through the presenter, and then writes it to the lock over Bluetooth.
 * The user picks one of three modes with the radio buttons: no time limit (1), a date-time range
 * (2) or a weekly cycle of days with a time-of-day window (3). doAction validates the input and
 * calls addDigitalPassword. On success the presenter calls operateResultSuccess, which builds and
 * writes the Bluetooth packet. onNotify then receives the lock's reply and either opens
 * PasswordListActivity or asks the presenter to delete the password again.
 */
package com.pelretra.belnevia.devices.nblock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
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

import com.google.gson.Gson;
import com.jungly.gridpasswordview.GridPasswordView;
import com.pelretra.btlib.bean.btresult.NBLockPasswordResult;
import com.pelretra.btlib.bean.btresult.NBPackageResult;
import com.pelretra.btlib.bluetooth.BlueDataUtils;
import com.pelretra.btlib.bluetooth.BlueNotifyListener;
import com.pelretra.btlib.bluetooth.BluetoothBinder;
import com.pelretra.btlib.utils.ByteConvert;
import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DevicePasswordResult;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.LooperTimeResult;
import com.pelretra.belnevia.devices.devcontract.PasswordPatchContract;
import com.pelretra.belnevia.devices.devpresenter.PasswordPatchPresenter;
import com.pelretra.belnevia.devices.offlinelock.TimesSelectPopupWindow;
import com.pelretra.belnevia.netcore.NetworkRecordlist;
import com.pelretra.belnevia.utils.DeviceUtil;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.log.LgUtil;
import com.pelretra.utils.DateUtil;
import com.pelretra.utils.MatcherUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class AddDigitPasswordActivity extends BaseActivity implements PasswordPatchContract.View, BlueNotifyListener {

    /**
     * Log tag only.
     */
    private String TAG = AddDigitPasswordActivity.class.getSimpleName();
    @BindView(R.id.ed_name)
    TextView edName;
    @BindView(R.id.pswView)
    GridPasswordView pswView;
    /**
     * Set from getDefaultPresenter in initPresenter, which assumes the base class returns the
     * PasswordPatchPresenter built by createDefaultPresenter.
     */
    private PasswordPatchContract.Presenter passwordPatchPresenter;
    /**
     * Shared instance from BluetoothBinder.getInstance; this activity registers as a notify
     * listener on it in initBluetooth and unregisters in onDestroy.
     */
    private BluetoothBinder bluetoothBinder;
    /**
     * Read from the launching intent's "extra_data" extra; its MAC, model and Bluetooth password
     * drive every validation and write.
     */
    private DeviceResult deviceResult;
    @BindView(R.id.tv_start_time_title)
    TextView tvStartTimeTitle;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_end_time_title)
    TextView tvEndTimeTitle;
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
    /**
     * Start and end of the chosen window. Both are null until rb_two or rb_three is pressed, which
     * calls setDefTime; after that they are replaced by the pickers. Mode 2 uses the full date,
     * mode 3 only the time of day.
     */
    private Date startTime;
    private Date endTime;
    @BindView(R.id.tv_name_title)
    TextView tvNameTitle;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.cl_parent)
    ConstraintLayout clParent;
    @BindView(R.id.tv_type)
    TextView tvType;
    /**
     * Allowed number of opens chosen in showTimes; 255 stands for the unlimited choice and is also
     * the default. writePassword casts it to a byte and maps 0 to 255.
     */
    private int openTime = 255;

    /**
     * Current mode set by the radio buttons: 1 means no time limit, 2 a start/end date range, 3 a
     * weekly cycle. It selects the branch in doAction, writePassword and the time pickers.
     */
    private int modelType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the BaseActivity overload that also takes a boolean and the title-bar color.
        setContentView(R.layout.add_digit_password_layout_aty, true, ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);
        // The later calls dereference deviceResult without a null check, so callers must supply
        // this extra.
        deviceResult = getIntent().getParcelableExtra("extra_data");
        LgUtil.d(TAG, "initView ");
        LgUtil.d(TAG, "Devicemodel = " + deviceResult.getDevicemodel());
        initPresenter();
        initView();
        // initBluetooth runs last, so the notify listener is registered only after the views and
        // presenter exist.
        initBluetooth();
    }

    private void initPresenter() {
        passwordPatchPresenter = (PasswordPatchContract.Presenter) getDefaultPresenter();
    }

    private void initBluetooth() {
        bluetoothBinder = BluetoothBinder.getInstance(getApplicationContext());
        bluetoothBinder.addNotifyListener(this);
    }

    private void initView() {
            // Shows the digits in clear text in the grid instead of masking them.
            pswView.setPasswordVisibility(true);
        tvTitle.setText(R.string.text_add_digit_pwd);
    }


    @SuppressWarnings("unchecked")
    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new PasswordPatchPresenter();
    }

    /**
     * Shows or hides the seven day checkboxes together; only mode 3 shows them.
     */
    void showPeriod(boolean isShow) {
        if (isShow) {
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
     * Shows or hides the start and end time rows together; modes 2 and 3 show them, mode 1 hides
     * them.
     */
    void showDuration(boolean isShow) {
        if (isShow) {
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

    @OnClick({R.id.btn_invite, R.id.ib_back,  R.id.rb_two, R.id.rb_one, R.id.rb_three, R.id.tv_start_time, R.id.tv_end_time, R.id.tv_type})
    public void onViewClicked(View view) {
        // Switching mode resets startTime and endTime to now through setDefTime. setDefTime(0)
        // formats them as date and minute for mode 2, and setDefTime(1) formats them as time of
        // day for mode 3.
        switch (view.getId()) {

            case R.id.btn_invite:
                doAction();
                break;
            case R.id.ib_back:
                finish();
                break;
            case R.id.rb_one:
                modelType = 1;
                showPeriod(false);
                showDuration(false);
                break;
            case R.id.rb_three:
                modelType = 3;
                showPeriod(true);
                setDefTime(1);
                showDuration(true);
                break;
            case R.id.rb_two:
                modelType = 2;
                showPeriod(false);
                setDefTime(0);
                showDuration(true);
                break;
            case R.id.tv_start_time:
                // Mode 2 opens the date-and-time picker. Any other mode opens the time-of-day
                // picker, because mode 3 takes only hours, minutes and seconds from these dates.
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
            case R.id.tv_type:
                showTimes();
                break;
        }
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure with a toast: name,
     * Bluetooth state, connection, length, duplicate, model digits, then mode-specific times. Only
     * after all of them pass does it show the progress dialog and call the presenter.
     */
    private void doAction() {

        String strName = edName.getText().toString().trim();
        // An empty name is allowed and is replaced by a default label later; only a non-empty name
        // containing emoji is rejected.
        if (!TextUtils.isEmpty(strName) && MatcherUtil.isEmoji(strName)) {
            MyToast.show(this.getApplicationContext(), "备注不能包含特殊字符", false);
            return;
        }


        // When Bluetooth is off, it asks to enable it and returns, so the user has to tap again
        // after it is on.
        if (!bluetoothBinder.isEnable()) {
            bluetoothBinder.enableBluetooth(true);
            return;
        }
        if (!bluetoothBinder.isConnectedDevice(deviceResult.getMac())) {
            MyToast.show(this.getApplicationContext(), "请连接蓝牙设备后重试!", false);
            return;
        }
        final String nikeName = edName.getText().toString().trim();
        final String password = pswView.getPassWord();

        // GridPasswordView may return fewer characters than its cells, so anything under six
        // characters is rejected.
        if (TextUtils.isEmpty(password) || password.length() < 6) {
            MyToast.show(this.getApplicationContext(), "请输入6位密码", false);
            return;
        }
        List<String> passwordlist = new ArrayList<>();
        // Duplicate check against the records held by NetworkRecordlist. The first six characters
        // of each stored password are compared with the new one. For example, a stored "123456xx"
        // blocks a new "123456". An empty list skips the check.
        List<DevicePasswordResult> list2 = NetworkRecordlist.getInstance().getList();
        if (list2.size() != 0) {
            for (int i = 0; i < list2.size(); i++) {
                Gson gson = new Gson();
                String arr1 = gson.toJson(list2.get(i));
                LgUtil.d(TAG, "List<DevicePasswordResult> list2 == " + arr1);
                String passwordstr = list2.get(i).getPassword().substring(0, 6);
                passwordlist.add(passwordstr);
            }
            LgUtil.d(TAG, "passwordlist == " + passwordlist);
            boolean value = passwordlist.contains(password);
            if (value == true) {
                MyToast.show(this.getApplicationContext(), "该数字密码已经添加无法重复，请修改", false);
                return;
            }
        }

        // For the RCBC21 model, passwords containing 0, 7, 8 or 9 are rejected, so only the digits
        // 1 to 6 are accepted there.
        if ("RCBC21".equals(deviceResult.getDevicemodel())) {
            if (password.contains("0")) {
                MyToast.show(this.getApplicationContext(), "请勿输入非法数字0", false);
                return;
            }
            if (password.contains("7")) {
                MyToast.show(this.getApplicationContext(), "请勿输入非法数字7", false);
                return;
            }
            if (password.contains("8")) {
                MyToast.show(this.getApplicationContext(), "请勿输入非法数字8", false);
                return;
            }
            if (password.contains("9")) {
                MyToast.show(this.getApplicationContext(), "请勿输入非法数字9", false);
                return;
            }
        }

        switch (modelType) {
            case 1: {

                showDialog("正在添加，请稍后");

                // Mode 1 sends the current time in seconds as the start, the fixed string literal
                // as the end, "0" as the cycle value and openTime as the open count.
                passwordPatchPresenter.addDigitalPassword(deviceResult
                        , password, TextUtils.isEmpty(nikeName) ? "数字密码" : nikeName, String.valueOf(System.currentTimeMillis() / 1000), "1099511627775", "0", "" + openTime);
                break;
            }
            case 2:
                if (endTime == null) {
                    MyToast.show(this.getApplicationContext(), "请输入结束日期", false);
                    return;
                }
                // setDefTime makes start and end equal, so this rejects the defaults until the
                // user picks a later end. For example, a start of 10:00 and an end of 10:00 on the
                // same day fails.
                if (endTime.getTime() <= startTime.getTime()) {
                    MyToast.show(this.getApplicationContext(), "结束时间必须晚于开始时间", false);
                    return;
                }
                showDialog("正在添加，请稍后");
                // Dates are sent as Unix seconds; for example, 1,700,000,000,123 ms becomes
                // "1700000000".
                passwordPatchPresenter.addDigitalPassword(deviceResult, password, TextUtils.isEmpty(nikeName) ? "数字密码" : nikeName, String.valueOf(startTime.getTime() / 1000L), String.valueOf(endTime.getTime() / 1000L), "0", "" + openTime);

                break;
            case 3:

                // One flag per checkbox in cb1..cb7 order; getCycle treats index i as day i
                // counted from DateUtil.getCurrentWeekofOne().
                boolean[] checked = {cb1.isChecked(), cb2.isChecked(), cb3.isChecked(), cb4.isChecked(), cb5.isChecked(), cb6.isChecked(), cb7.isChecked()};

                //获取周期
                List<LooperTimeResult> cycle = getCycle(checked, 7, getTimeOfDayInMillis(startTime), getTimeOfDayInMillis(endTime));

                // An empty list means no day was ticked. More than one entry means the ticked days
                // form separate runs, for example days 1 and 3 without day 2. Only one continuous
                // run, which may wrap from the last day to the first, is accepted.
                if (cycle.size() == 0) {
                    MyToast.show(this.getApplicationContext(), "请选择周期时间", false);
                    return;
                }
                if (cycle.size() > 1) {
                    MyToast.show(this.getApplicationContext(), "周期时间必须连续时间，请重新设置", false);
                    return;
                }
                LooperTimeResult result = cycle.get(0);
                LgUtil.d(TAG, "String.valueOf(result.getStartTime() / 1000L):" + String.valueOf(result.getStartTime() / 1000L));
                LgUtil.d(TAG, "String.valueOf(result.getStartTime() / 1000L):" + String.valueOf(result.getEndTime() / 1000L));
                // The end is converted to seconds here and sent as-is, while the start is divided
                // inline in the presenter call below.
                Long endTimes = result.getEndTime() / 1000L;
                LgUtil.d(TAG, "String.valueOf(startTime.getTime() / 1000L):" + endTimes);
                Date times = new Date(endTimes);
                LgUtil.d(TAG, "String.valueOf(endTime.getTime() / 1000L):" + DateUtil.dateToString(times, DateUtil.DatePattern.ONLY_MINUTE));

                showDialog("正在添加，请稍后");
                // Mode 3 sends the run's start and end in seconds and passes 7 * 24 = 168 as the
                // cycle value. The default label also differs from modes 1 and 2.
                passwordPatchPresenter.addDigitalPassword(deviceResult, password, TextUtils.isEmpty(nikeName) ? "本人密码" : nikeName, String.valueOf(result.getStartTime() / 1000L), String.valueOf(endTimes), String.valueOf(7 * 24), "" + openTime);

                break;
        }
    }

    private void showTimes() {

        // The final constructor argument 25 is passed to TimesSelectPopupWindow as given.
        TimesSelectPopupWindow popupWindow = new TimesSelectPopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 25);
        popupWindow.showAtLocation(clParent, Gravity.BOTTOM, 0, 0);
        popupWindow.addOnPhoneSelect(s -> {
            tvType.setText(s);
            // The unlimited choice maps to 255. Other choices are parsed after removing the unit
            // character; for example, "5次" gives openTime 5. Any other non-numeric text would make
            // parseInt throw.
            if ("无限次".equals(s)) {
                openTime = 255;
            } else {
                openTime = Integer.parseInt(s.replace("次", ""));
            }
        });

    }


    /**
     * Date-and-time picker for mode 2; type 0 sets startTime and tvStartTime, and any other value
     * sets the end.
     */
    private void showSelectTime(int type) {

        ShowTimeSelectPopupWindow popupWindow = new ShowTimeSelectPopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, type);
        popupWindow.showAtLocation(clParent, Gravity.BOTTOM, 0, 0);
        popupWindow.setOnTimeSelect((year, month, day, hours, minute) -> {
            if (type == 0) {
                // Builds "year-month-day hours:minute" and parses it with the minute-precision
                // pattern; for example, 2024, 3, 5, 9, 7 gives "2024-3-5 9:7" before parsing.
                String time = year + "-" + month + "-" + day + " " + hours + ":" + minute;
                startTime = DateUtil.stringToDate(time, DateUtil.DatePattern.ONLY_MINUTE);
                tvStartTime.setText(DateUtil.dateToString(startTime, DateUtil.DatePattern.ONLY_MINUTE_OF_CHINESE));
            } else {
                String time = year + "-" + month + "-" + day + " " + hours + ":" + minute;
                endTime = DateUtil.stringToDate(time, DateUtil.DatePattern.ONLY_MINUTE);
                tvEndTime.setText(DateUtil.dateToString(endTime, DateUtil.DatePattern.ONLY_MINUTE_OF_CHINESE));
            }
        });

    }
    /**
     * Time-of-day picker for mode 3; type 0 sets startTime and any other value sets endTime.
     */
    private void showSlectData(int type) {
        LgUtil.d(TAG,"showSlectData():"+type);
        ShowTimePopupWindow popupWindow = new ShowTimePopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, type);
        popupWindow.showAtLocation(clParent, Gravity.BOTTOM, 0, 0);
        popupWindow.setOnTimeSelect((hours, minute, second) -> {
            LgUtil.d(TAG,"hours == "+hours);
            LgUtil.d(TAG,"minute == "+minute);
            if (type == 0) {
                // The string has no date part, so the parsed Date's date fields come from
                // DateUtil's handling of the ONLY_Second pattern. getTimeOfDayInMillis later reads
                // only the hour, minute and second.
                String time = " " + hours + ":" + minute + ":" + second;
                startTime = DateUtil.stringToDate(time, DateUtil.DatePattern.ONLY_Second);
                tvStartTime.setText(DateUtil.dateToString(startTime, DateUtil.DatePattern.ONLY_MINUTE_OF_Second));
            } else {
                String time = " " + hours + ":" + minute + ":" + second;
                endTime = DateUtil.stringToDate(time, DateUtil.DatePattern.ONLY_Second);
                tvEndTime.setText(DateUtil.dateToString(endTime, DateUtil.DatePattern.ONLY_MINUTE_OF_Second));
            }
        });

    }

    /**
     * Presenter callback after addDigitalPassword succeeds. The password is re-read from the view,
     * so it must not change while the request runs. A true return only means the packet was
     * queued; the lock's answer arrives in onNotify, which hides the second dialog.
     */
    @Override
    public void operateResultSuccess() {
        hideDialog();
        String password = pswView.getPassWord();
        boolean writePassword = writePassword(password);
        if (!writePassword) {
            MyToast.show(this.getApplicationContext(), "添加失败，请重试", false);
        } else {
            showDialog("正在写入密码,请稍后...");
        }
    }

    @Override
    public void operateResultFail(String msg) {
        hideDialog();
        MyToast.show(this, msg, false);
    }

    /**
     * Builds and writes the lock packet for the current mode, and returns false when Bluetooth is
     * off, the device is not connected, or no mode matches. DeviceUtil.isNewProtocol selects
     * between responseUserOrPassword and the older responsePassword layout.
     */
    private boolean writePassword(String password) {
        if (!bluetoothBinder.isEnable()) {
            bluetoothBinder.enableBluetooth(true);
            return false;
        }

        if (!bluetoothBinder.isConnectedDevice(deviceResult.getMac())) {
            MyToast.show(this.getApplicationContext(), "请连接蓝牙设备后重试!", false);
            return false;
        }

        // The password digits are converted with HexStringToBytes, so each digit pair becomes one
        // byte.
        byte[] bpwd = BlueDataUtils.HexStringToBytes(password);
        byte[] params = null;

        switch (modelType) {
            case 1: {
                if (DeviceUtil.isNewProtocol(deviceResult)) {
                    // Mode 1 passes 0 for both start and end, two zero bytes for the cycle and 7
                    // as the final byte.
                    params = BlueDataUtils.responseUserOrPassword(UserUtil.getUsername(), deviceResult.getBtpassword(), UserUtil.getUsername(), deviceResult.getBtpassword(), 0L, 0L, new byte[4], (short) bpwd.length, bpwd, 0L, 0L, (byte) (openTime == 0 ? 255 : openTime), new byte[]{0, 0}, (byte) 7);
                } else {
                    params = BlueDataUtils.responsePassword(UserUtil.getUsername(), deviceResult.getBtpassword(), bpwd, 0L, 0L, (byte) (openTime == 0 ? 255 : openTime), (byte) 7, new byte[]{0, 0});
                }

                boolean b = bluetoothBinder.writeBluetoothData(params);
                return b;
            }
            case 2: {
                if (DeviceUtil.isNewProtocol(deviceResult)) {
                    params = BlueDataUtils.responseUserOrPassword(UserUtil.getUsername(), deviceResult.getBtpassword(), UserUtil.getUsername(), deviceResult.getBtpassword(), 0L, 0L, new byte[4], (short) bpwd.length, bpwd, startTime.getTime() / 1000L, endTime.getTime() / 1000L, (byte) (openTime == 0 ? 255 : openTime), new byte[]{0, 0}, (byte) 7);
                } else {
                    params = BlueDataUtils.responsePassword(UserUtil.getUsername(), deviceResult.getBtpassword(), bpwd, startTime.getTime() / 1000L, endTime.getTime() / 1000L, (byte) (openTime == 0 ? 255 : openTime), (byte) 7, new byte[]{0, 0});
                }

                boolean b = bluetoothBinder.writeBluetoothData(params);

                return b;
            }
            case 3: {
                // The cycle is recomputed rather than stored, so it relies on the checkboxes,
                // times and current week still matching what doAction validated. cycle.get(0)
                // depends on doAction having rejected an empty result.
                boolean[] checked = {cb1.isChecked(), cb2.isChecked(), cb3.isChecked(), cb4.isChecked(), cb5.isChecked(), cb6.isChecked(), cb7.isChecked()};
                //获取周期
                List<LooperTimeResult> cycle = getCycle(checked, 7, getTimeOfDayInMillis(startTime), getTimeOfDayInMillis(endTime));
                LooperTimeResult result = cycle.get(0);
                Long endTimes = result.getEndTime() / 1000L;
                LgUtil.d(TAG, "String.valueOf(startTime.getTime() / 1000L)-写入蓝牙:" + String.valueOf(startTime.getTime() / 1000L));
                LgUtil.d(TAG, "String.valueOf(endTime.getTime() / 1000L)-写入蓝牙:" + endTimes);
                if (DeviceUtil.isNewProtocol(deviceResult)) {
                    // The 168-hour cycle is packed as two bytes by ByteConvert.shortToBytes, where
                    // modes 1 and 2 pass {0, 0}.
                    params = BlueDataUtils.responseUserOrPassword(UserUtil.getUsername(), deviceResult.getBtpassword(), UserUtil.getUsername(), deviceResult.getBtpassword(), 0L, 0L, new byte[4], (short) bpwd.length, bpwd, result.getStartTime() / 1000L, endTimes, (byte) (openTime == 0 ? 255 : openTime), ByteConvert.shortToBytes((short) (7 * 24)), (byte) 7);
                } else {
                    params = BlueDataUtils.responsePassword(UserUtil.getUsername(), deviceResult.getBtpassword(), bpwd, result.getStartTime() / 1000L, endTimes, (byte) (openTime == 0 ? 255 : openTime), (byte) 7, ByteConvert.shortToBytes((short) (7 * 24)));
                }

                boolean b = bluetoothBinder.writeBluetoothData(params);

                return b;
            }

        }
        return false;
    }

    /**
     * Milliseconds in one day: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    private Long getOneDayTimeInMillis() {
        return 24 * 60 * 60 * 1000L;
    }

    /**
     * Time of day in milliseconds, using the default time zone of Calendar.getInstance. For
     * example, 08:30:15 gives ((8*60+30)*60+15)*1000 = 30,615,000.
     */
    private long getTimeOfDayInMillis(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return ((c.get(Calendar.HOUR_OF_DAY) * 60L + c.get(Calendar.MINUTE)) * 60L + c.get(Calendar.SECOND)) * 1000L;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters this listener so the shared BluetoothBinder stops calling a destroyed
        // activity.
        bluetoothBinder.removeNotifyListener(this);
    }


    @Override
    public void onNotify(Message value) {
        switch (value.what) {
            // Case 4 falls through to case 5, so both only dismiss the progress dialog.
            case 4:

            case 5:
                hideDialog();
                break;
            case 7:

                NBPackageResult resultok = (NBPackageResult) value.obj;
                byte instruct = resultok.getInstruct();
                // Only replies whose instruction byte is 0x58, 0x53 or 0x33 are handled; other
                // packets leave the dialog showing.
                if (instruct == 0x58 || instruct == 0x53 || instruct == 0x33) {
                    hideDialog();

                    NBLockPasswordResult result = new NBLockPasswordResult(resultok.getData());
                    // A result of 1 opens the password list with the same device and the "digital"
                    // tag, then closes this screen. Any other result deletes the entry through the
                    // presenter, using the values still shown in the views.
                    if (result.getResult() == 1) {
                        MyToast.show(this.getApplicationContext(), "添加密码成功", true);
                        Intent intent = new Intent(this, PasswordListActivity.class);
                        intent.putExtra("extra_data", deviceResult);
                        intent.putExtra("extra_data2", "digital");
                        startActivity(intent);
                        finish();
                    } else {
                        MyToast.show(this.getApplicationContext(), "添加密码失败", false);
                        //数字密码写入失败 删除数字密码，现在直接调用删除密码
                        passwordPatchPresenter.deleteDigitalPasswordDirect(deviceResult, pswView.getPassWord(), edName.getText().toString());
                    }
                }

                break;

            default:
                break;
        }
    }

    /**
     * Turns the ticked days into runs of consecutive days as millisecond start/end pairs. It
     * merges a run that wraps past the last day, moves runs that are already past forward one
     * range, then adds the time-of-day offsets. Range 7 starts from getCurrentWeekofOne, 30 from
     * getCurrentMonthofOne and 365 from getCurrentYearofOne; any other range starts at 0.
     */
    private List<LooperTimeResult> getCycle(boolean[] checkBox, int range, Long startOffset, Long endOffset) {
        Long firstDayTimeInMillis;
        if (range == 7) {
            firstDayTimeInMillis = DateUtil.getCurrentWeekofOne();
        } else if (range == 30) {
            firstDayTimeInMillis = DateUtil.getCurrentMonthofOne();
        } else if (range == 365) {
            firstDayTimeInMillis = DateUtil.getCurrentYearofOne();
        } else {
            firstDayTimeInMillis = 0L;
        }
        LinkedList<LooperTimeResult> listAll = new LinkedList<>();
        for (int i = 0; i < range; i++) {
            if (checkBox[i]) {
                LooperTimeResult result = new LooperTimeResult();
                // Both start and end are first set to midnight-based day boundaries; the
                // time-of-day offsets are added only at the end.
                result.setStartTime(firstDayTimeInMillis + i * getOneDayTimeInMillis());
                // A tick on the last day alone forms a one-day run starting and ending that day,
                // and the outer loop stops there.
                if (i + 1 == range) {
                    result.setEndTime(firstDayTimeInMillis + i * getOneDayTimeInMillis());
                    listAll.add(result);
                    break;
                }
                for (int j = i + 1; j < range; j++) {
                    // Advances j past ticked days. It stops at the first unticked day, or at the
                    // last index, which is bumped to range when ticked. In both cases the end
                    // falls on day j-1, the last ticked day of the run. Example: ticks at 1 and 2
                    // stop at j=3, giving end = first + 2 days.
                    if (checkBox[j] && j != range - 1) continue;
                    if (j == range - 1 && checkBox[j]) {
                        j += 1;
                    }
                    result.setEndTime(firstDayTimeInMillis + ((j - 1) * getOneDayTimeInMillis()));
                    listAll.add(result);
                    // Setting i to j skips the unticked day that closed the run, because the outer
                    // loop's i++ moves past it.
                    i = j;
                    break;
                }
            }
        }
        //判断首尾两无效时间进行合并
        if (listAll.size() > 1 && (listAll.getFirst().getStartTime() + getOneDayTimeInMillis() * (range - 1) == listAll.getLast().getEndTime())) {
            listAll.getFirst().setStartTime(listAll.getLast().getStartTime() - getOneDayTimeInMillis() * (range));
            listAll.removeLast();
        }
        //最后加上当前天加上偏移量
        Long todayTime = DateUtil.getCurrentDay();
        // A run whose start and end both lie before DateUtil.getCurrentDay() is shifted forward by
        // a full range, for example 7 days, so it is in the future. Only after that are the start
        // and end times of day added.
        for (int k = 0, size = listAll.size(); k < size; k++) {
            LooperTimeResult result = listAll.get(k);
            if (result.getStartTime() < todayTime && result.getEndTime() < todayTime) {
                result.setStartTime(result.getStartTime() + getOneDayTimeInMillis() * range);
                result.setEndTime(result.getEndTime() + getOneDayTimeInMillis() * range);
            }
            result.setStartTime(result.getStartTime() + startOffset);
            result.setEndTime(result.getEndTime() + endOffset);
        }
        return listAll;
    }
    /**
     * Resets both times to now and refreshes both labels. Index 0 formats them as date and minute
     * for mode 2, and any other index as time of day for mode 3.
     */
    private void setDefTime(int index) {
        startTime = new Date();
        endTime = new Date();
        if (index == 0) {
            tvStartTime.setText(DateUtil.dateToString(startTime, DateUtil.DatePattern.ONLY_MINUTE_OF_CHINESE));
            tvEndTime.setText(DateUtil.dateToString(endTime, DateUtil.DatePattern.ONLY_MINUTE_OF_CHINESE));
        }else {
            tvStartTime.setText(DateUtil.dateToString(startTime, DateUtil.DatePattern.ONLY_MINUTE_OF_Second));
            tvEndTime.setText(DateUtil.dateToString(endTime, DateUtil.DatePattern.ONLY_MINUTE_OF_Second));
        }
    }

}
