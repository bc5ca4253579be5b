/*
 * Lets the user set up a new credential for the device passed as "extra_data". The credential kind
 * comes from "extra_data2", and the chosen name, use count and validity window are handed to the
 * matching enrolment activity. The radio buttons set modelType, which decides which pickers are
 * shown and how doAction turns startTime and endTime into extras: open-ended from now, one
 * date-time range, or a run of consecutive weekdays built by getCycle. The popup callbacks and
 * setDefTime write the shared fields startTime, endTime and openTime, which doAction reads later.
 * For modes 2 and 3 one of them must therefore run before the invite button. Times leave this
 * screen as decimal strings in seconds.
 */
package com.pelretra.belnevia.devices.nblock;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.pelretra.log.LgUtil;
import com.pelretra.utils.DateUtil;
import com.pelretra.utils.MatcherUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class AddOtherPasswordNewActivity extends BaseActivity {

    private String TAG = AddOtherPasswordNewActivity.class.getSimpleName();
    @BindView(R.id.relativeLayout)
    RelativeLayout relativeLayout;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ed_name)
    TextView edName;
    @BindView(R.id.tv_name_title)
    TextView tvNameTitle;
    @BindView(R.id.v_line1)
    View vLine1;
    @BindView(R.id.tv_type_title)
    TextView tvTypeTitle;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.v_line3)
    View vLine3;
    @BindView(R.id.tv_time_type)
    RadioGroup tvTimeType;
    @BindView(R.id.ib_back)
    ImageButton ibBack;
    @BindView(R.id.btn_invite)
    Button btnInvite;
    @BindView(R.id.rb_one)
    RadioButton rbOne;
    @BindView(R.id.rb_two)
    RadioButton rbTwo;
    @BindView(R.id.rb_three)
    RadioButton rbThree;
    @BindView(R.id.tv_time_type_title)
    TextView tvTimeTypeTitle;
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
    @BindView(R.id.v_line4)
    View vLine4;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_end_time_title)
    TextView tvEndTimeTitle;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.cl_parent)
    LinearLayout clParent;

    /**
     * Validity mode: 1 is open-ended (the default, and the only mode for "threaten"), 2 is one
     * date-time range, 3 is a weekly cycle. It is set by the radio buttons and read by doAction
     * and the start/end click handlers.
     */
    private int modelType =  1;
    private DeviceResult deviceResult;
    private String passwordType;
    /**
     * Both are null until setDefTime or a picker sets them. In mode 2 they hold full dates; in
     * mode 3 only their time of day is used.
     */
    private Date startTime,endTime;
    /**
     * Allowed use count, sent as "times". 255 is both the default and the value the unlimited
     * popup entry maps to.
     */
    private int openTime=255;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // 取消设置透明状态栏,使 ContentView 内容不再覆盖状态栏
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);// 内容延伸到状态栏下方
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); //添加 Flag 把状态栏设置为可绘制模式
            window.setStatusBarColor(android.graphics.Color.TRANSPARENT);  //设置状态栏颜色为透明
        }

        setContentView(R.layout.add_other_password_layout_new_aty, true);
        ButterKnife.bind(this);
        // Both extras must be read before initView, which switches on passwordType and touches the
        // bound views.
        deviceResult = getIntent().getParcelableExtra("extra_data");
        passwordType =getIntent().getStringExtra("extra_data2");
        initView();
    }

    private void initView() {
        // A type without a case keeps the layout's default title. Only "threaten" also changes the
        // form: it fixes mode 1 and hides the count, mode and time rows.
        switch (passwordType) {
            case "idcard":
                tvTitle.setText("添加身份证");
                break;
            case "nfc":
                tvTitle.setText("添加磁卡");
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
            case "threaten":
                tvTitle.setText("添加胁迫指纹");
                modelType = 1;
                showPeriod(false);
                showDuration(false);
                showxiepo();
                break;
        }
    }


    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        // Supplies a PasswordPatchPresenter through an unchecked cast to the caller's type
        // parameter.
        return (P) new PasswordPatchPresenter();
    }




    /**
     * Shows or hides the seven weekday boxes together. Their order, cb1 to cb7, is the day index
     * that doAction passes to getCycle.
     */
    void showPeriod(boolean isShow){
        if(isShow){
            cb1.setVisibility(View.VISIBLE);
            cb2.setVisibility(View.VISIBLE);
            cb3.setVisibility(View.VISIBLE);
            cb4.setVisibility(View.VISIBLE);
            cb5.setVisibility(View.VISIBLE);
            cb6.setVisibility(View.VISIBLE);
            cb7.setVisibility(View.VISIBLE);
        }else {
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
     * Hides the use-count and validity-mode rows for the "threaten" type, so its count and mode
     * cannot be changed from their defaults.
     */
    private void showxiepo(){
        tvTypeTitle.setVisibility(View.GONE);
        tvType.setVisibility(View.GONE);
        tvTimeTypeTitle.setVisibility(View.GONE);
        tvTimeType.setVisibility(View.GONE);
        vLine3.setVisibility(View.GONE);
        vLine4.setVisibility(View.GONE);
    }

    /**
     * Toggles the start/end rows together. They are hidden in mode 1, where doAction ignores
     * startTime and endTime.
     */
    void showDuration(boolean isShow){
        LgUtil.d(TAG,"showDuration()="+isShow);
        if(isShow){
            tvStartTimeTitle.setVisibility(View.VISIBLE);
            tvStartTime.setVisibility(View.VISIBLE);
            tvEndTimeTitle.setVisibility(View.VISIBLE);
            tvEndTime.setVisibility(View.VISIBLE);
        }else {
            tvStartTimeTitle.setVisibility(View.GONE);
            tvStartTime.setVisibility(View.GONE);
            tvEndTimeTitle.setVisibility(View.GONE);
            tvEndTime.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.ib_back, R.id.btn_invite, R.id.rb_one, R.id.rb_two, R.id.rb_three, R.id.tv_start_time, R.id.tv_end_time, R.id.tv_type})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_invite:
                doAction();
                break;
            case R.id.rb_one:
                //无限制
                modelType = 1;
                showPeriod(false);
                showDuration(false);
                break;
            case R.id.rb_two:
                //按设置时段生效
                modelType = 2;
                showPeriod(false);
                // Each click on this button resets both times to now and discards earlier picks.
                // Leaving them that way makes end equal start, which doAction rejects.
                setDefTime(0);
                showDuration(true);
                break;
            case R.id.rb_three:
                //按设置周期生效
                modelType = 3;
                showPeriod(true);
                // Also reset to now, but shown with seconds, since mode 3 uses only the time of
                // day.
                setDefTime(1);
                showDuration(true);
                break;
            case R.id.tv_start_time:
                // Mode 2 needs a full date. Otherwise only a time of day is picked.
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
     * Validates the note, chooses the enrolment activity for passwordType and adds the validity
     * window for modelType. Any failed check shows a toast and returns without starting anything.
     */
    private void doAction() {
        String nickName="";
        String noteName = edName.getText().toString().trim();
        // An empty note passes. A non-empty one is rejected if MatcherUtil reports emoji in it.
        if (!TextUtils.isEmpty(noteName)){
            if(MatcherUtil.isEmoji(noteName)){
                // 校验昵称
                MyToast.show(getApplicationContext(),"备注不能包含特殊字符",false);
                return;
            }
        }
        nickName = edName.getText().toString().trim();
        Intent intent =null;

        // The "digital" type has no case here, so intent stays null and the method returns at the
        // check below.
        switch (passwordType) {
            case "nfc":
                intent =new Intent(this, AddNFCActivity.class);
                break;
            case "idcard":
                intent =new Intent(this, AddIDCardActivity.class);
                break;
            case "fingerprint":
            // Duress fingerprints share the fingerprint enrolment activity. The passwordType extra
            // carries which of the two it is.
            case "threaten":
                intent =new Intent(this, AddFingerprintActivity.class);
                break;
            case "face":
                intent =new Intent(this, AddFacesActivity.class);
                break;
        }
        if (intent==null){
            return;
        }

        // The count row is hidden for this type, so the count is forced back to 255 whatever value
        // was held.
        if (passwordType.equals("threaten")){
            openTime=255;
        }
        intent.putExtra("extra_data", deviceResult);
        intent.putExtra("times",String.valueOf(openTime));
        intent.putExtra("nickName",nickName);
        intent.putExtra("passwordType",passwordType);
        switch (modelType) {
            // Open-ended: starts now, in seconds, and ends at a fixed constant, with looper "0" as
            // in mode 2.
            case 1:
                intent.putExtra("startTime",String.valueOf(System.currentTimeMillis() /1000L));
                intent.putExtra("endTime","1099511627775");
                intent.putExtra("looper","0");
                startActivity(intent);
                break;
            case 2:
                // startTime needs no null check here, because choosing mode 2 runs setDefTime,
                // which sets both fields.
                if (endTime==null){
                    MyToast.show(getApplicationContext(),"请输入结束日期",false);
                    return;
                }

                // Equal times fail too, so the defaults from setDefTime (both now) must be
                // changed. For example, start 10:00 and end 10:00 on the same day is refused.
                if (endTime.getTime()<=startTime.getTime()){
                    MyToast.show(getApplicationContext(),"结束时间必须晚于开始时间",false);
                    return;
                }


                // Integer division drops the milliseconds; for example 12999 ms becomes 12.
                intent.putExtra("startTime",String.valueOf(startTime.getTime() /1000L));
                intent.putExtra("endTime",String.valueOf(endTime.getTime() /1000L));
                intent.putExtra("looper","0");
                startActivity(intent);
                break;
            case 3:
                // Indexes 0 to 6 follow cb1 to cb7, the same day offsets that getCycle adds to its
                // week base.
                boolean[] b={cb1.isChecked(),cb2.isChecked(),cb3.isChecked(),cb4.isChecked(),cb5.isChecked(),cb6.isChecked(),cb7.isChecked()};
                // With s and e set to the picked times of day, each run starts at the start time
                // of its first day and ends at the end time of its last day.
                List<LooperTimeResult> list=getCycle(b,7,getTimeOfDayInMillis(startTime),getTimeOfDayInMillis(endTime));
                // No checked box yields an empty list. Two separate runs, such as days 0-1 and
                // 3-4, are refused. Runs that wrap past the week end arrive here already merged
                // into one by getCycle.
                if(list.size()==0){
                    MyToast.show(getApplicationContext(),"请选择周期时间",false);
                    return;
                }
                if (list.size()>1){
                    MyToast.show(getApplicationContext(),"周期时间必须连续时间，请重新设置",false);
                    return;
                }
                LooperTimeResult result = list.get(0);

                LgUtil.d(TAG,"String.valueOf(result.getStartTime() / 1000L):"+String.valueOf(result.getStartTime() / 1000L));
                LgUtil.d(TAG,"String.valueOf(result.getStartTime() / 1000L):"+String.valueOf(result.getEndTime() / 1000L));
                Long aLong=0L;
                aLong = result.getEndTime() / 1000L;

                LgUtil.d(TAG,"String.valueOf(startTime.getTime() / 1000L):"+String.valueOf(startTime.getTime() /1000L));
                LgUtil.d(TAG,"String.valueOf(endTime.getTime() / 1000L):"+String.valueOf(aLong));
                // Only this mode shows a progress dialog before starting the next activity.
                showDialog("正在添加，请稍后");
                intent.putExtra("startTime",String.valueOf(result.getStartTime() /1000L));
                intent.putExtra("endTime",String.valueOf(aLong));
                // Modes 1 and 2 send looper "0". This mode sends 168, with the one start/end pair
                // taken from the single run.
                intent.putExtra("looper",String.valueOf(168));
                startActivity(intent);
                break;
        }
    }

    /**
     * Opens the use-count picker, and the popup's string becomes openTime. The unlimited entry
     * maps to 255; any other entry is parsed after stripping the unit character, so "5次" gives 5.
     */
    private void showTimes() {
        TimesSelectPopupWindow phoneSelectPopupWindow = new TimesSelectPopupWindow(this, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,25);
        phoneSelectPopupWindow.showAtLocation(
                clParent, Gravity.BOTTOM,
                0, 0);
        phoneSelectPopupWindow.addOnPhoneSelect(new TimesSelectPopupWindow.OnItemSelect() {
            @Override
            public void select(String result) {
                tvType.setText(result);
                if("无限次".equals(result)){
                    openTime=255;
                }else{
                    openTime = Integer.parseInt(result.replace("次", ""));
                }
            }
        });
    }

    /**
     * Date-time picker for mode 2. The five strings are joined as "year-month-day hours:minute",
     * parsed with ONLY_MINUTE and shown with ONLY_MINUTE_OF_CHINESE. Type 0 writes startTime; any
     * other value writes endTime.
     */
    private void showSelectTime(int type) {
        ShowTimeSelectPopupWindow phoneSelectPopupWindow = new ShowTimeSelectPopupWindow(this, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,type);
        phoneSelectPopupWindow.showAtLocation(
                clParent, Gravity.BOTTOM,
                0, 0);
        phoneSelectPopupWindow.setOnTimeSelect(new ShowTimeSelectPopupWindow.OnTimeSelect() {
            @Override
            public void onTimeSelect(String year, String month, String day,String hours,String minute) {
                if(type==0){
                    //开始时间
                    String s=year+"-"+month+"-"+day+" "+hours+":"+minute;
                    startTime= DateUtil.stringToDate(s, DateUtil.DatePattern.ONLY_MINUTE);
                    tvStartTime.setText(DateUtil.dateToString(startTime,DateUtil.DatePattern.ONLY_MINUTE_OF_CHINESE));
                }else{
                    //结束时间
                    String s=year+"-"+month+"-"+day+" "+hours+":"+minute;
                    endTime=DateUtil.stringToDate(s, DateUtil.DatePattern.ONLY_MINUTE);
                    tvEndTime.setText(DateUtil.dateToString(endTime,DateUtil.DatePattern.ONLY_MINUTE_OF_CHINESE));
                }
            }
        });
    }


    /**
     * Time-of-day picker used outside mode 2. It builds " hours:minute:second" and parses it with
     * ONLY_Second, so only the time fields of the resulting Date matter. doAction reads them
     * through getTimeOfDayInMillis.
     */
    private void showSlectData(int type) {
        LgUtil.d(TAG,"showSlectData():"+type);
        ShowTimePopupWindow phoneSelectPopupWindow = new ShowTimePopupWindow(this, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,type);
        phoneSelectPopupWindow.showAtLocation(
                clParent, Gravity.BOTTOM,
                0, 0);
        phoneSelectPopupWindow.setOnTimeSelect((hours, minute, Second) -> {
            LgUtil.d(TAG,"hours :"+hours);
            LgUtil.d(TAG,"minute :"+minute);
            LgUtil.d(TAG,"Second :"+Second);
            if(type==0){
                //开始时间
                String s=" "+hours+":"+minute+":"+Second;
                startTime= DateUtil.stringToDate(s, DateUtil.DatePattern.ONLY_Second);
                LgUtil.d(TAG,"startTime :"+startTime);
                tvStartTime.setText(DateUtil.dateToString(startTime,DateUtil.DatePattern.ONLY_MINUTE_OF_Second));
            }else{
                //结束时间
                String s=" "+hours+":"+minute+":"+Second;
                endTime=DateUtil.stringToDate(s, DateUtil.DatePattern.ONLY_Second);
                LgUtil.d(TAG,"endTime :"+endTime);
                tvEndTime.setText(DateUtil.dateToString(endTime,DateUtil.DatePattern.ONLY_MINUTE_OF_Second));
            }
        });
    }





    /**
     * 86,400,000 ms, which getCycle uses as the step between day indexes and, times the period
     * length, as the wrap and expiry shift.
     */
    private Long getOneDayTimeInMillis(){
        return 24*60*60*1000L;
    }

    /**
     * Reduces a Date to milliseconds since its local midnight and drops any sub-second part. For
     * example, 08:30:15 gives (510*60+15)*1000 = 30,615,000.
     */
    private long getTimeOfDayInMillis(Date date){
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return ((c.get(Calendar.HOUR_OF_DAY)*60L + c.get(Calendar.MINUTE))*60L + c.get(Calendar.SECOND))*1000L;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Turns checked day flags into runs of consecutive days, stored as LooperTimeResult start/end
     * pairs in milliseconds. Each run starts at base + i days and ends at base + its last day. The
     * base comes from DateUtil for period lengths 7, 30 or 365, and is 0 for any other length.
     * Afterwards the runs are joined across the wrap, moved forward if already past, and then s
     * and e are added as times of day.
     */
    private List<LooperTimeResult> getCycle(boolean[] booleans,int week,Long s,Long e){
        Long min=0L;
        if(week==7){
            min=DateUtil.getCurrentWeekofOne();
        }else if(week==30){
            min=DateUtil.getCurrentMonthofOne();
        }else if(week==365){
            min=DateUtil.getCurrentYearofOne();
        }
        //保存取的数
        LinkedList<LooperTimeResult> linkedList=new LinkedList<>();
        LooperTimeResult looperTimeResult;
        // Trace with flags [T,T,F,F,T,T,T]. At i=0 a run opens; j=2 is unchecked, so it closes at
        // day 1 and i jumps to 2. At i=4 another opens; j reaches the last index, so it closes at
        // day 6 and i becomes 6, ending the loop.
        for (int i = 0; i < week; i++) {
            if(booleans[i]){
                looperTimeResult=new LooperTimeResult();
                looperTimeResult.setStartTime(min+i*getOneDayTimeInMillis());
                //判断是否直接结束？
                if((i+1)!=week){
                    for(int j = i+1; j < week; j++){
                        if(booleans[j]){
                            //连续选中，遇到未选中的一天就停止
                            if(j!=(week-1)){
                                continue;
                            }else if(j==(week-1)&& booleans[j]){
                                // j is bumped and then 1 is subtracted, so the end is the last day
                                // itself. Setting i to j-1 makes the outer loop stop after its
                                // increment.
                                j=j+1;
                                looperTimeResult.setEndTime(min+(j-1)*getOneDayTimeInMillis());
                                linkedList.add(looperTimeResult);
                                i=j-1;
                                break;
                            }
                        }else{
                            // The run ends the day before the unchecked one. Setting i to j skips
                            // that day, which is already known to be unchecked.
                            looperTimeResult.setEndTime(min+(j-1)*getOneDayTimeInMillis());
                            linkedList.add(looperTimeResult);
                            i=j;
                            break;
                        }

                    }
                }else{
                    //如果是最大值
                    looperTimeResult.setEndTime(min+i*getOneDayTimeInMillis());
                    linkedList.add(looperTimeResult);
                }
            }


        }


        // The sum can equal the last end only when the first run starts at day 0 and the last ends
        // at day week-1. Continuing the trace: the first start is base and the last end is
        // base+6d. The first start becomes base+4d-7d = base-3d, so the joined run covers base-3d
        // to base+1d.
        if(linkedList.size()>1 && ((linkedList.getFirst().getStartTime())+(week-1)*getOneDayTimeInMillis()==linkedList.getLast().getEndTime())){
            // 第一个时段从周期起点开始、最后一个时段到周期终点结束时，两者首尾相接，合并为一个
            linkedList.getFirst().setStartTime(linkedList.getLast().getStartTime()-week*getOneDayTimeInMillis());
            linkedList.removeLast();
        }

        //处理是否有过期的情况
        Long currentDay=DateUtil.getCurrentDay();
        int len=linkedList.size();
        for (int i = 0; i <len ; i++) {
             looperTimeResult=linkedList.get(i);
            // Only a run whose start and end both fall before currentDay moves one whole period
            // forward. A run that began earlier but ends today or later is kept as is. The test
            // uses day boundaries, since s and e are added only afterwards.
            if(looperTimeResult.getStartTime()<currentDay &&looperTimeResult.getEndTime()<currentDay){
                looperTimeResult.setStartTime(looperTimeResult.getStartTime()+(week*getOneDayTimeInMillis()));
                looperTimeResult.setEndTime(looperTimeResult.getEndTime()+(week*getOneDayTimeInMillis()));
            }
            //处理毫秒级别
            looperTimeResult.setStartTime(looperTimeResult.getStartTime()+s);
            looperTimeResult.setEndTime(looperTimeResult.getEndTime()+e);
        }
        return linkedList;
    }


    /**
     * Sets both fields to the same moment, now. Type 0 shows them to the minute for mode 2; other
     * values show them to the second for mode 3.
     */
    private void setDefTime(int type) {
        startTime=new Date();
        endTime=new Date();
        if(type==0){
            tvStartTime.setText(DateUtil.dateToString(startTime,DateUtil.DatePattern.ONLY_MINUTE_OF_CHINESE));
            tvEndTime.setText(DateUtil.dateToString(endTime,DateUtil.DatePattern.ONLY_MINUTE_OF_CHINESE));
        }else{
            tvStartTime.setText(DateUtil.dateToString(startTime,DateUtil.DatePattern.ONLY_MINUTE_OF_Second));
            tvEndTime.setText(DateUtil.dateToString(endTime,DateUtil.DatePattern.ONLY_MINUTE_OF_Second));
        }
    }
}
