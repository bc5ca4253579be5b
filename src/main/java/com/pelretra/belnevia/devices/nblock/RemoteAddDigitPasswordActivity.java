/*
 * Lets the user add a digit password to the lock passed in the launching intent, then asks the
 * presenter to create it remotely. Three mode buttons set modelType to fixed times (1), a chosen
 * date range (2) or a weekly run of days (3), and show or hide the weekday boxes and time fields
 * to match. Models containing RCWFT are forced into mode 2 with a default one-day range. The
 * pickers write the shared starTime and endTime fields, and doAction checks the name, the password
 * and those fields before calling the presenter, which answers through operateResultSuccess or
 * operateResultFail.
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
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.common.design.MaterialDialog;
import com.jungly.gridpasswordview.GridPasswordView;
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
import com.pelretra.belnevia.worker.BTInstructWorkerManager;
import com.pelretra.log.LgUtil;
import com.pelretra.utils.DateUtil;
import com.pelretra.utils.MatcherUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class RemoteAddDigitPasswordActivity extends BaseActivity implements PasswordPatchContract.View {
    private String TAG = "RemoteAddDigitPasswordActivity";
    /**
     * Mode selectors; each click sets modelType and the visible fields. They are hidden for RCWFT
     * models.
     */
    @BindView(R.id.rb_one)
    Button bt_one;
    @BindView(R.id.rb_two)
    Button bt_two;
    @BindView(R.id.rb_three)
    Button bt_three;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.tv_name_title)
    TextView tvNameTitle;

    @BindView(R.id.ed_name)
    TextView edName;

    @BindView(R.id.pswView)
    GridPasswordView pswView;

    @BindView(R.id.tv_start_time_title)
    TextView tvStartTimeTitle;

    @BindView(R.id.tv_start_time)
    TextView tvStartTime;

    @BindView(R.id.tv_end_time_title)
    TextView tvEndTimeTitle;

    @BindView(R.id.tv_end_time)
    TextView tvEndTime;

    @BindView(R.id.cl_parent)
    ConstraintLayout clParent;

    @BindView(R.id.tv_type)
    TextView tvType;

    /**
     * Weekday boxes cb1 to cb7 feed getCycle as days 0 to 6 in that order, and are only shown in
     * mode 3.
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



    /**
     * Read from the extra_data intent extra; initView dereferences it unconditionally, so the
     * extra must be present.
     */
    private DeviceResult deviceResult;

    private PasswordPatchContract.Presenter passwordPatchPresenter;

    /**
     * Shared with the pickers. starTime starts as now, while endTime stays null until initView
     * (RCWFT), setDefTime or the end picker sets it, which is why mode 2 checks it for null.
     */
    private Date starTime;
    private Date endTime;

    /**
     * Open count, sent to the presenter as text. 255 (0xff) is also what the 无限次 entry of the
     * count picker sets; other entries set the number before 次.
     */
    private int openTime = 255;
    /**
     * Selects the branch in doAction and which picker the time fields open: 1 sends start 0 with a
     * fixed end, 2 a chosen date range, 3 a weekday run plus times of day.
     */
    private int modelType=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_digit_password_layout_aty, true, ContextCompat.getColor(this, R.color.color_title_bar));
        // Views must be bound and deviceResult read before initView, because initView uses both.
        ButterKnife.bind(this);
        deviceResult = getIntent().getParcelableExtra("extra_data");
        initPresenter();
        initView();
    }


    private void initPresenter() {
        // The cast relies on createDefaultPresenter below returning a PasswordPatchPresenter.
        passwordPatchPresenter = (PasswordPatchContract.Presenter) getDefaultPresenter();
    }

    private void initView() {
        tvTitle.setText("添加数字密码");
        starTime = new Date();
        pswView.setPasswordVisibility(true);

        // RCWFT models skip the mode choice: the range fields are shown with a default of now to
        // the same time tomorrow, and modelType becomes 2.
        if(deviceResult.getDevicemodel().contains("RCWFT")) {
            bt_one.setVisibility(View.GONE);
            bt_two.setVisibility(View.GONE);
            bt_three.setVisibility(View.GONE);
            tvStartTimeTitle.setVisibility(View.VISIBLE);
            tvStartTime.setVisibility(View.VISIBLE);
            tvEndTimeTitle.setVisibility(View.VISIBLE);
            tvEndTime.setVisibility(View.VISIBLE);
            starTime = new Date();
            tvStartTime.setText(DateUtil.dateToString(starTime, DateUtil.DatePattern.ONLY_MINUTE_OF_CHINESE));
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // Calendar.DATE adds one calendar day, e.g. 10:15 today becomes 10:15 tomorrow.
            calendar.add(Calendar.DATE, 1);
            endTime = calendar.getTime();
            tvEndTime.setText(DateUtil.dateToString(endTime, DateUtil.DatePattern.ONLY_MINUTE_OF_CHINESE));
            modelType=2;
        }

    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new PasswordPatchPresenter();
    }

    @OnClick({R.id.btn_invite,R.id.ib_back,R.id.rb_one,R.id.rb_two,R.id.rb_three,R.id.tv_end_time,R.id.tv_start_time,R.id.tv_type})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_invite:

                doAction();
                break;

            case R.id.rb_one:
                modelType=1;
                showPeriod(false);
                showDuration(false);
                break;
            case R.id.rb_two:
                modelType=2;
                showPeriod(false);
                setDefTime(0);
                showDuration(true);
                break;
            case R.id.rb_three:
                modelType=3;
                showPeriod(true);
                setDefTime(1);
                showDuration(true);
                break;
            case R.id.tv_start_time:

                // Mode 2 opens the date-and-time picker; the other modes open the time-of-day
                // picker, because mode 3 only uses the time of day.
                if(modelType==2) {
                    showSelectTime(0);
                }else {
                    showSlectData(0);
                }

                break;
            case R.id.tv_end_time:
                if(modelType==2) {
                    showSelectTime(1);
                }else {
                    showSlectData(1);
                }

                break;
            case R.id.tv_type:
                // The count picker is not offered for RCWFT models, so openTime stays 255 for
                // them.
                if(!deviceResult.getDevicemodel().contains("RCWFT")) {
                    showTimes();
                }
                break;

        }
    }

    /**
     * Checks run in order: the name must be free of emoji when given, then the password needs at
     * least six characters and must not be stored yet, then the mode's times. Each failure shows a
     * toast and returns before the progress dialog, so a dialog is only shown once a request is
     * made. An empty name is sent as 数字密码.
     */
    private   void   doAction(){
        String   pwdName      =      edName.getText().toString();
        if(!TextUtils.isEmpty(pwdName)){
            if(MatcherUtil.isEmoji(pwdName)){
                MyToast.show(getApplicationContext(),"备注不能包含特殊字符",false);
                return;
            }

        }
        String   passWord =pswView.getPassWord();
        if(!TextUtils.isEmpty(passWord)&&passWord.length()>=6){
            List<DevicePasswordResult>   passwordResults = NetworkRecordlist.getInstance().getList();
            if(passwordResults.size()!=0) {
                List<String> passwordlist = new ArrayList<>();
                for(int  i=0;i<passwordResults.size();i++){
                    // Stored passwords are compared by their first six characters against the
                    // whole entered password. Each stored password needs at least six characters,
                    // or substring throws.
                    String passwordstr = passwordResults.get(i).getPassword().substring(0, 6);
                    passwordlist.add(passwordstr);
                }
                LgUtil.d(TAG,"passwordlist size == "+passwordlist.size());
                if(passwordlist.contains(passWord)){
                    MyToast.show(getApplicationContext(), "该数字密码已经添加无法重复，请修改",false);
                    return;
                }
            }
            // Mode 1 sends start 0 with this end value; mode 2 overwrites it and mode 3 does not
            // use it.
            String looptime = "1099511627775";
            if(modelType==1){
                showDialog("正在添加，请稍后...");
                passwordPatchPresenter.addRemoteDigitalPassword(deviceResult,passWord,TextUtils.isEmpty(pwdName)?"数字密码":pwdName,"0",looptime,"0",openTime + "",null);
            }else if(modelType==2){
                if(this.endTime==null){
                    MyToast.show(getApplicationContext(), "请输入结束日期",false);
                    return;
                }else if(this.endTime.getTime()<=starTime.getTime()){
                    MyToast.show(getApplicationContext(), "结束时间必须晚于开始时间",false);
                    return;
                }
                // Times go out as epoch seconds, e.g. a range of exactly one day gives end minus
                // start of 86400.
                looptime = this.endTime.getTime()/1000+"";
                showDialog("正在添加，请稍后...");
                passwordPatchPresenter.addRemoteDigitalPassword(deviceResult,passWord,TextUtils.isEmpty(pwdName)?"数字密码":pwdName,starTime.getTime()/1000+"",looptime,"0",openTime + "",null);
            }else if(modelType==3){
                // Only a single contiguous run of selected weekdays is accepted
                boolean[] mCheckArray = new boolean[]{cb1.isChecked(), cb2.isChecked(), cb3.isChecked(),  cb4.isChecked(), cb5.isChecked(),cb6.isChecked(),cb7.isChecked()};
                // With both offsets 0, a run spans the starts of its first and last days, and the
                // picked times of day are added below. cb1..cb7 map to days 0..6 counted from
                // DateUtil.getCurrentWeekofOne().
                List<LooperTimeResult> list = getCycle(mCheckArray,7, 0L, 0L);
                // getCycle merges a run touching both cb1 and cb7 into one. So cb1+cb6+cb7 passes
                // here, while cb1+cb3 gives two runs and is rejected.
                if(list.size()>1){
                    MyToast.show(getApplicationContext(), "周期时间必须连续时间，请重新设置",false);
                    return;
                }else if(list.size()==0){
                    MyToast.show(getApplicationContext(), "请选择周期时间",false);
                    return;
                }
                showDialog("正在添加，请稍后...");
                // Only a list of exactly one run gets past the checks above, so one request is
                // made.
                for(LooperTimeResult   result : list){
                    LgUtil.d(TAG,"String.valueOf(result.getStartTime() / 1000L):"+String.valueOf(result.getStartTime() / 1000L));
                    LgUtil.d(TAG,"String.valueOf(result.getStartTime() / 1000L):"+String.valueOf(result.getEndTime() / 1000L));
                    // Adds the picked times of day to the run's day starts. E.g. a run starting at
                    // W+86400000 ms with starTime 08:30:00 sends W/1000+86400+30600.
                    Long  startTime1 = result.getStartTime() / 1000L+ secondsOfDay(starTime);
                    Long  endTime1 = result.getEndTime() / 1000L+ secondsOfDay(this.endTime);
                    LgUtil.d(TAG,"String.valueOf(startTime.getTime() / 1000L):"+String.valueOf(starTime.getTime() / 1000L));

                    LgUtil.d(TAG,"String.valueOf(endTime.getTime() / 1000L):"+endTime1);
                    // Sends "168" in the slot where the other modes send "0".
                    passwordPatchPresenter.addRemoteDigitalPassword(deviceResult,passWord,TextUtils.isEmpty(pwdName)?"数字密码":pwdName,startTime1+"",endTime1+"","168",openTime + "",null);
                }


            }

        }else {
            MyToast.show(getApplicationContext(), "请输入6位密码",false);
        }

    }
    /**
     * Shows the weekday boxes only in mode 3.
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
    /**
     * Shows the start and end fields for modes 2 and 3.
     */
    void showDuration(boolean show) {
        LgUtil.d(TAG,"showDuration()="+show);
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
     * Opens the open-count picker at the bottom of clParent; the chosen label goes to tvType and
     * into openTime, e.g. 5次 gives 5. Integer.parseInt throws on any label that is neither 无限次 nor
     * digits followed by 次.
     */
    private void showTimes() {
        int  ordertype= 25;
        if(deviceResult.getDevicemodel().contains("RCWFT")) {
            ordertype= 0;
        }
        TimesSelectPopupWindow popupWindow = new TimesSelectPopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,ordertype);
        popupWindow.showAtLocation(clParent, Gravity.BOTTOM, 0, 0);
        popupWindow.addOnPhoneSelect(str -> {
            tvType.setText(str);
            if ("无限次".equals(str)) {
                openTime = 0xff;
            } else {
                openTime = Integer.parseInt(str.replace("次", ""));
            }

        });
    }
    /**
     * Date-and-time picker for mode 2: type 0 writes starTime, anything else writes endTime. The
     * picked parts are joined as year-month-day hours:minute and parsed with ONLY_MINUTE.
     */
    private void showSelectTime(int    type) {

        ShowTimeSelectPopupWindow popupWindow = new ShowTimeSelectPopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,type);
        popupWindow.showAtLocation(clParent, Gravity.BOTTOM, 0, 0);
        popupWindow.setOnTimeSelect((year, month, day, hours, minute) -> {
            if(type==0) {
                String   str = year+"-"+month+"-"+day+" "+hours+":"+minute;
                starTime = DateUtil.stringToDate(str,DateUtil.DatePattern.ONLY_MINUTE);
                tvStartTime.setText(DateUtil.dateToString(starTime, DateUtil.DatePattern.ONLY_MINUTE_OF_CHINESE));
            }else {
                String   str = year+"-"+month+"-"+day+" "+hours+":"+minute;
                endTime = DateUtil.stringToDate(str,DateUtil.DatePattern.ONLY_MINUTE);
                tvEndTime.setText(DateUtil.dateToString(endTime, DateUtil.DatePattern.ONLY_MINUTE_OF_CHINESE));

            }

        });

    }
    /**
     * Time-of-day picker for mode 3. It joins hours, minutes and seconds after a leading space and
     * parses them with ONLY_Second. doAction later uses only secondsOfDay of the result, so only
     * the time of day matters.
     */
    private void showSlectData(int    time) {
        LgUtil.d(TAG,"showSlectData():"+time);
        ShowTimePopupWindow popupWindow = new ShowTimePopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,time);
        popupWindow.showAtLocation(clParent, Gravity.BOTTOM, 0, 0);
        popupWindow.setOnTimeSelect((hours, minute,second) -> {
        String   secondsstr =    second;

            if(time==0) {
                String   str =" "+hours+":"+minute+":"+secondsstr;
                starTime = DateUtil.stringToDate(str,DateUtil.DatePattern.ONLY_Second);
                tvStartTime.setText(DateUtil.dateToString(starTime, DateUtil.DatePattern.ONLY_MINUTE_OF_Second));
            }else {
                String   str = " "+hours+":"+minute+":"+secondsstr;
                endTime = DateUtil.stringToDate(str,DateUtil.DatePattern.ONLY_Second);
                tvEndTime.setText(DateUtil.dateToString(endTime, DateUtil.DatePattern.ONLY_MINUTE_OF_Second));

            }


        });
    }




    @Override
    public void operateResultSuccess() {

        // Closes the progress dialog that doAction showed before the request.
        hideDialog();
        showOperateResultDialog();

        // continueWork is called after every success. Only the model exactly equal to RCWFG23 also
        // gets WakeUp.getWakeUp with its device id.
        BTInstructWorkerManager.getInstance().continueWork();
        if (deviceResult.getDevicemodel().equals("RCWFG23") ){
            WakeUp.getWakeUp(deviceResult.getDeviceid());
        }

    }
    @Override
    public   void   operateResultFail(String   code){
        // The code string from the presenter is shown as given.
        hideDialog();
        MyToast.show(this,code,false);
    }


    /**
     * Turns one flag per day into runs of consecutive selected days, each with start and end at
     * the start of its first and last day in epoch ms. Days count from the week, month or year
     * start chosen by loop (7, 30, 365); any other loop leaves start at 0. dayStatus needs at
     * least loop entries. Example: with cb2..cb4 set, the run starts at i=1, the first unchecked
     * day is j=4, so it ends at start plus 3 days.
     */
    private List<LooperTimeResult>getCycle(boolean[] dayStatus, int loop, Long starttime, Long endstarttime) {
        Long start = 0L, startIndex = 0L, endIndex = 0L;
        if (loop == 7) {//一周
            start = DateUtil.getCurrentWeekofOne();
        } else if (loop == 30) {//一个月
            start = DateUtil.getCurrentMonthofOne();
        } else if (loop == 365) {//一年
            start = DateUtil.getCurrentYearofOne();
        }
        LinkedList<LooperTimeResult> list = new LinkedList<>();
        LooperTimeResult result = null;
        // Inside, i jumps to j, so each run is scanned once, and the for's i++ then steps past the
        // unchecked day that ended it.
        for (int i = 0; i < loop; i++) {
            if (dayStatus[i]) {
                result = new LooperTimeResult();
                startIndex = start + i * getOneDayTimeInMillis();
                result.setStartTime(startIndex);
                if (i + 1 == loop) {//最后一天单独选中
                    result.setEndTime(startIndex);
                    list.add(result);
                    break;
                }
                for (int j = i + 1; j < loop; j++) {
                    if (dayStatus[j] && j != loop - 1) {
                        continue;
                    } else {
                        if (j == loop - 1 && dayStatus[j]) {//最后一天特殊处理
                            endIndex = start + (j) * getOneDayTimeInMillis();
                            result.setEndTime(endIndex);
                            list.add(result);//每个连续的时间段保存了起止时间，需要增加起止时间
                            i = j;
                            break;
                        } else if (j == loop - 1 && !dayStatus[j]) {//最后一天特殊处理
                            // The run ended on the day before j.
                            endIndex = start + (j - 1) * getOneDayTimeInMillis();
                        } else {
                            endIndex = start + (j - 1) * getOneDayTimeInMillis();
                        }
                        result.setEndTime(endIndex);
                        list.add(result);//每个连续的时间段保存了起止时间，需要增加起止时间
                        i = j;
                        break;
                    }
                }
            }
        }
        if (list.size() > 1) {//判断首尾时间是否连续,如果连续，需要重新保存成一个时间节点
            long firstStartTime = list.getFirst().getStartTime();
            long lastStartTime = list.getLast().getStartTime();
            long lastEndTime = list.getLast().getEndTime();
            // This merges a run ending on the last day with one starting on day 0. Example: boxes
            // 1, 6 and 7 give [W,W] and [W+5d,W+6d]. Since W+6d equals the last end, the first run
            // becomes [W-2d,W] and the last run is dropped.
            if (firstStartTime + (loop - 1) * getOneDayTimeInMillis() == lastEndTime) {
                list.getFirst().setStartTime(lastStartTime - loop * getOneDayTimeInMillis());
                list.removeLast();
            }
        }
        // A run lying wholly before getCurrentDay's value is moved forward by one loop (7 days for
        // a week), so it falls in the coming cycle. A run that has started but not ended keeps its
        // dates.
        Long crremtTime = DateUtil.getCurrentDay();//获取当前时间，失效时需要经过一个周期才让下传
        for (int i =0;i<list.size();i++) {
            result = list.get(i);
            if (result.getStartTime() < crremtTime && result.getEndTime() < crremtTime) {//如果开始时间和结束时间小于当前时间，需要过个一个周期才传
                result.setStartTime(result.getStartTime() + loop * getOneDayTimeInMillis());
                result.setEndTime(result.getEndTime() + loop * getOneDayTimeInMillis());
            }
            // The offsets are added after that shift. doAction passes 0 and adds the times of day
            // itself.
            result.setStartTime(result.getStartTime() + starttime);
            result.setEndTime(result.getEndTime() + endstarttime);
        }
        return list;
    }


    private   Long   getOneDayTimeInMillis(){
        // Fixed 86,400,000 ms; all day arithmetic here assumes days of that length.
        return 24 * 3600 * 1000L;
    }

    /**
     * Seconds since local midnight in the default time zone, e.g. 08:30:15 gives 30615.
     */
    private long secondsOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.HOUR_OF_DAY) * 3600L + calendar.get(Calendar.MINUTE) * 60L + calendar.get(Calendar.SECOND);
    }





    /**
     * Shown after a successful request. Its confirm button opens PasswordListActivity for the same
     * device with extra_data2 set to digital, then finishes this screen.
     */
    private void showOperateResultDialog() {
        new MaterialDialog.Builder(this)
                .setTitle(R.string.text_dialog_hint)
                .setCanceledOnTouchOutside(true)
                .setMessage("已通知添加数字密码，等待门锁执行后方可看见此密码。")
                .setCancelable(false)
                .setPositiveButton(R.string.text_yes, (dialog, which) -> {
                    dialog.dismiss();
                    Intent intent = new Intent(this, PasswordListActivity.class);
                    intent.putExtra("extra_data", deviceResult);
                    intent.putExtra("extra_data2", "digital");
                    startActivity(intent);
                    finish();
                    return false;
                })
                .show();
    }

    /**
     * Sets endTime to one hour from now (3,600,000 ms) and shows now and that time. starTime is
     * not assigned here and keeps its earlier value. Type 0 formats to the minute for mode 2; any
     * other type shows seconds, for mode 3.
     */
    private void setDefTime(int type){
        Date startTime = new Date();
        endTime = new Date(System.currentTimeMillis()+3600000L);
        if(type==0) {
            tvStartTime.setText(DateUtil.dateToString(startTime, DateUtil.DatePattern.ONLY_MINUTE_OF_CHINESE));
            tvEndTime.setText(DateUtil.dateToString(endTime, DateUtil.DatePattern.ONLY_MINUTE_OF_CHINESE));
        }else {
            tvStartTime.setText(DateUtil.dateToString(startTime, DateUtil.DatePattern.ONLY_MINUTE_OF_Second));
            tvEndTime.setText(DateUtil.dateToString(endTime, DateUtil.DatePattern.ONLY_MINUTE_OF_Second));
        }
    }

}
