/*
 * Lets a user enroll a face as a lock credential for the device passed in as "extra_data", with a
 * chosen validity mode and open count. The enter-face button goes through the permission
 * dispatcher to the liveness capture screen, and a successful result reveals the invite and
 * preview buttons. On invite, authentication reads the first .jpeg in the liveness result folder,
 * compresses it and hex-encodes it into passWord. doAction then checks the remark and the mode
 * picked by the radio buttons (long-term, time span, weekly cycle) and hands everything to the
 * presenter. The presenter answers through operateResultSuccess or operateResultFail.
 */
package com.pelretra.belnevia.devices.nblock;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.common.design.MaterialDialog;
import com.pelretra.btlib.bluetooth.BlueDataUtils;
import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.LooperTimeResult;
import com.pelretra.belnevia.devices.devcontract.PasswordPatchContract;
import com.pelretra.belnevia.devices.devpresenter.PasswordPatchPresenter;
import com.pelretra.belnevia.devices.offlinelock.TimesSelectPopupWindow;
import com.pelretra.log.LgUtil;
import com.pelretra.utils.DateUtil;
import com.pelretra.utils.FileUtil;
import com.pelretra.utils.ImageUtils;
import com.pelretra.utils.MatcherUtil;
import com.turui.liveness.motion.FaceMotionLivenessActivity;
import com.turui.liveness.motion.MotionLivenessActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class RemoteAddFacePasswordActivity extends BaseActivity implements PasswordPatchContract.View {

    private String TAG = "RemoteAddFacePasswordActivity";
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.btn_enterface)
    Button tvBtnEnterface;
    @BindView(R.id.btn_invite)
    Button tvBtnInvite;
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
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_start_time_title)
    TextView tvStartTimeTitle;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_end_time_title)
    TextView tvEndTimeTitle;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.ed_name)
    TextView edName;
    @BindView(R.id.tv_name_title)
    TextView tvNameTitle;
    @BindView(R.id.tv_preview)
    TextView tvBtnPreview;
    @BindView(R.id.tv_again)
    TextView tvAgain;

    private DeviceResult deviceResult;
    private String passWord;

    private PasswordPatchContract.Presenter passwordPatchPresenter;

    /**
     * How many times the credential may open the lock, sent as a decimal string; 255 is both the
     * default and what showTimes sets for the unlimited label.
     */
    private int openTime = 255;
    private int modelType = 1;//1.表示长期有效，2表示时间段，3表示周期

    /**
     * starTime starts as the creation time. In mode 2 both hold full date-times; in mode 3 only
     * their time of day is used, through getTimeOfDayInMillis.
     */
    private Date starTime;
    private Date endTime;

    private static final int REQUEST_LIVING = 1000;
    /**
     * image holds the raw bytes getImage reads for the preview screen; isimage is true from a
     * successful capture until a preview is launched.
     */
    private byte[] image;
    private boolean remoteaddmark = false;
    private boolean isimage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_face_password_layout_aty, true, ContextCompat.getColor(this, R.color.color_title_bar));
        // Views must be bound before initView writes the title.
        ButterKnife.bind(this);
        // The target device; it is passed to every presenter call and on to the password list
        // screen.
        deviceResult = getIntent().getParcelableExtra("extra_data");
        initPresenter();
        initView();
    }

    private void initPresenter() {
        passwordPatchPresenter = (PasswordPatchContract.Presenter) getDefaultPresenter();
    }

    private void initView() {
        tvTitle.setText("添加人脸密码(老逻辑)");
        starTime = new Date();
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) (new PasswordPatchPresenter());
    }

    /**
     * The seven checkboxes are the weekly cycle; their order is the day index that getCycle uses.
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
     * Reached only through the dispatcher once CAMERA permission is held; the capture result
     * returns to onActivityResult under REQUEST_LIVING.
     */
    void arrowPermission() {
        Intent intent = new Intent(this, FaceMotionLivenessActivity.class);
        startActivityForResult(intent, REQUEST_LIVING);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        RemoteAddFacePasswordActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed capture leaves the buttons unchanged, so invite and preview stay
        // hidden.
        if (requestCode == REQUEST_LIVING && resultCode == RESULT_OK) {
            tvBtnInvite.setVisibility(View.VISIBLE);
            tvBtnPreview.setVisibility(View.VISIBLE);
            tvAgain.setVisibility(View.VISIBLE);
            tvBtnEnterface.setVisibility(View.GONE);
            isimage=true;
        }
    }

    @OnClick({R.id.ib_back, R.id.tv_start_time, R.id.btn_invite, R.id.btn_enterface, R.id.tv_again, R.id.tv_type, R.id.tv_preview, R.id.rb_one, R.id.rb_two, R.id.rb_three, R.id.tv_end_time})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_enterface:
                // The buttons switch and isimage is set only once a capture comes back.
                RemoteAddFacePasswordActivityPermissionsDispatcher.arrowPermissionWithCheck(this);
                break;
            case R.id.btn_invite:
                // authentication sets passWord only when it finds a .jpeg; otherwise passWord
                // keeps its earlier value, null before any successful read, and the toast asks for
                // a new capture.
                authentication();
                if (passWord==null){
                    Toast.makeText(getApplicationContext(),"请重新录入人脸",Toast.LENGTH_SHORT).show();
                }else {
                    doAction();
                }
                break;
            case R.id.rb_one:
                modelType = 1;
                showPeriod(false);
                showDuration(false);
                break;
            // Mode 2 shows start and end as date plus minute; mode 3 shows times of day only, as
            // chosen by the setDefTime flag.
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
            case R.id.tv_type:
                showTimes();
                break;
            case R.id.tv_start_time:
                // The same rows open a date-time picker in mode 2 and a time-of-day picker in the
                // other modes.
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
            case R.id.tv_preview:
                // image is reloaded from disk before each preview; because isimage is cleared
                // after launching, another preview needs another capture.
                getImage();

                if(isimage==true){
                    Intent pintent = new Intent(this, PreviewPicturesActivity.class);
                    pintent.putExtra("image_data",image);
                    startActivity(pintent);
                    isimage=false;
               }else {
                    Toast.makeText(getApplicationContext(),"请先录入人脸，再进行预览",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Scans the liveness result folder for the first file whose suffix is "jpeg", compresses it
     * and stores its bytes as a hex string in passWord. When the folder or a matching file is
     * missing it returns without touching passWord.
     */
    private void authentication() {
        LgUtil.d(TAG, "authentication（ ）");
        File lastDetectImagesFile = new File(MotionLivenessActivity.RESULT_PATH);
        if (lastDetectImagesFile.exists()) {
            // list() gives null when the path is not a readable directory.
            if (lastDetectImagesFile.list() == null) {
                return;
            }
        } else {
            return;
        }

        String[] childFileList = lastDetectImagesFile.list();

        ArrayList<String> lastImages = new ArrayList<String>();
        for (String s : childFileList) {
            LgUtil.d(TAG, "======for  1=======");
            int index = s.lastIndexOf('.');
            Log.d(TAG, " index == " + index);
            // index > 0 skips names without a dot and names whose only dot is first, such as
            // ".jpeg"; for "a.jpeg" the suffix is "jpeg". The break keeps just the first match, in
            // the order list() returns, so lastImages holds at most one path.
            if (index > 0) {
                String surfix = s.substring(index + 1);
                if ("jpeg".equals(surfix)) {
                    String imagePath = FaceMotionLivenessActivity.RESULT_PATH + s;
                    lastImages.add(imagePath);
                    break;
                }
            }

        }

        if (lastImages != null && lastImages.size() > 0) {
            for (int i = 0; i < lastImages.size(); i++) {
                LgUtil.d(TAG, "======for  2=======");
                Log.d(TAG, "lastImages(" + i + ")==" + lastImages.get(i));
                File imagefile = new File(lastImages.get(i));
                byte[] data = FileUtil.readFile(imagefile);
                Log.d(TAG, "原图长度 ==" + data.length);
                // The file is read again after this call so that the encoded bytes are what the
                // file holds once compression with the 640 by 480 bound has run.
                ImageUtils.compressBmpToFile(imagefile, 640, 480);
                data = FileUtil.readFile(imagefile);
                Log.d(TAG, "压缩后图片长度 ==" + data.length);
                // Integer division rounds down: 150000 bytes shows as 146K.
                String bitSize = "压缩后图片的大小: " + data.length / 1024 + "K";
                Toast.makeText(getApplicationContext(), bitSize, Toast.LENGTH_SHORT).show();

                passWord = BlueDataUtils.bytesToHexString(data);
            }
        }
    }

    /**
     * Same folder scan as authentication but with no compression; the bytes go to image for the
     * preview.
     */
    private void getImage() {
        LgUtil.d(TAG, "authentication（ ）");
        File lastDetectImagesFile = new File(MotionLivenessActivity.RESULT_PATH);
        if (lastDetectImagesFile.exists()) {
            if (lastDetectImagesFile.list() == null) {
                return;
            }
        } else {
            return;
        }

        String[] childFileList = lastDetectImagesFile.list();

        ArrayList<String> lastImages = new ArrayList<String>();
        for (String s : childFileList) {
            LgUtil.d(TAG, "======for  1=======");
            int index = s.lastIndexOf('.');
            Log.d(TAG, " index == " + index);
            if (index > 0) {
                String surfix = s.substring(index + 1);
                if ("jpeg".equals(surfix)) {
                    String imagePath = FaceMotionLivenessActivity.RESULT_PATH + s;
                    lastImages.add(imagePath);
                    break;
                }
            }

        }

        if (lastImages != null && lastImages.size() > 0) {
            for (int i = 0; i < lastImages.size(); i++) {
                LgUtil.d(TAG, "======for  2=======");
                Log.d(TAG, "lastImages(" + i + ")==" + lastImages.get(i));
                File imagefile = new File(lastImages.get(i));
                byte[] data = FileUtil.readFile(imagefile);
                image=data;

                Log.d(TAG, "原图长度 ==" + data.length);
            }
        }
    }

    private void doAction() {
        Log.d(TAG, "doAction ");
        // An empty remark skips the emoji check and is replaced with a default name in each
        // presenter call.
        String pwdName = edName.getText().toString();
        if (!TextUtils.isEmpty(pwdName)) {
            if (MatcherUtil.isEmoji(pwdName)) {
                MyToast.show(getApplicationContext(), "备注不能包含特殊字符", false);
                return;
            }
        }

        // Stop value for long-term mode; mode 2 overwrites it and mode 3 sends the run's end
        // instead.
        String stop = "1099511627775";
        if (modelType == 1) {
            Log.d(TAG, "modelType == 1");

            // Start is "0" here, and the slot where mode 3 passes "168" is "0"; the trailing flags
            // are the same in every call in this method.
            passwordPatchPresenter.addRemoteFacePassword(deviceResult, passWord, TextUtils.isEmpty(pwdName) ? "远程添加人脸" : pwdName, "name","self", "" + openTime, "0", stop, "0", false,"2","1", "1");

        } else if (modelType == 2) {
            // endTime is set by setDefTime when a mode button is pressed and by the end picker;
            // mode 2 refuses to send without it and requires end strictly after start.
            if (endTime == null) {
                MyToast.show(getApplicationContext(), "请输入结束日期", false);
                return;
            }
            if (endTime.getTime() <= starTime.getTime()) {
                MyToast.show(getApplicationContext(), "结束时间必须晚于开始时间", false);
                return;
            }
            // Milliseconds become whole seconds by integer division: 1700000000999 gives
            // "1700000000".
            stop = "" + endTime.getTime() / 1000;
            Log.d(TAG, "modelType == 2");
            passwordPatchPresenter.addRemoteFacePassword(deviceResult, passWord, TextUtils.isEmpty(pwdName) ? "远程添加人脸" : pwdName, "name","self", "" + openTime, "" + starTime.getTime() / 1000, stop, "0", false,"2","1", "1");
        } else if (modelType == 3) {
            Log.d(TAG, "modelType == 3");
            // cb1 to cb7 become day indexes 0 to 6, counted by getCycle from
            // DateUtil.getCurrentWeekofOne.
            boolean dayConfig[] = {cb1.isChecked(), cb2.isChecked(), cb3.isChecked(), cb4.isChecked(), cb5.isChecked(), cb6.isChecked(), cb7.isChecked()};
            List<LooperTimeResult> result = getCycle(dayConfig, 7, getTimeOfDayInMillis(starTime), getTimeOfDayInMillis(endTime));
            // More than one run means the checked days have a gap, counting wrap-around from the
            // last day to the first; an empty list means nothing is checked. The loop below
            // therefore calls the presenter at most once.
            if (result.size() > 1) {
                MyToast.show(getApplicationContext(), "周期时间必须连续时间，请重新设置", false);
                return;
            }
            if (result.size() == 0) {
                MyToast.show(getApplicationContext(), "请选择周期时间", false);
                return;
            }
            for (LooperTimeResult tr : result) {
                LgUtil.d(TAG, "String.valueOf(result.getStartTime() / 1000L):" + String.valueOf(tr.getStartTime() / 1000));
                LgUtil.d(TAG, "String.valueOf(result.getEndTime() / 1000L):" + String.valueOf(tr.getEndTime() / 1000));
                // The run's own start and end are sent, in seconds.
                Long from = tr.getEndTime() / 1000;
                LgUtil.d(TAG, "String.valueOf(startTime.getTime() / 1000L):" + String.valueOf(starTime.getTime() / 1000));
                LgUtil.d(TAG, "String.valueOf(endTime.getTime() / 1000L):" + from);

                passwordPatchPresenter.addRemoteFacePassword(deviceResult, passWord, TextUtils.isEmpty(pwdName) ? "远程添加人脸" : pwdName, "name","self", "" + openTime, "" + tr.getStartTime() / 1000, "" + from, "168", false,"2","1", "1");
            }


        }
    }

    /**
     * The picked label is shown as is. "无限次" maps to 255; any other label must be a number
     * followed by 次, so "5次" gives 5, and parseInt throws on anything else.
     */
    private void showTimes() {
        TimesSelectPopupWindow menuWindow = new TimesSelectPopupWindow(this, -1, -2, 25);
        menuWindow.showAtLocation(clParent, Gravity.BOTTOM, 0, 0);
        menuWindow.addOnPhoneSelect((id) -> {
            tvType.setText(id);
            if ("无限次".equals(id)) {
                openTime = 255;
            } else {
                openTime = Integer.parseInt(id.replace("次", ""));
            }
        });
    }

    /**
     * defaultValue 0 writes the start, anything else the end. The parts are joined as
     * "year-month-day hours:minute", parsed with the minute pattern and shown in the Chinese
     * minute format.
     */
    private void showSelectTime(int defaultValue) {
        ShowTimeSelectPopupWindow menuWindow = new ShowTimeSelectPopupWindow(this, -1, -2, defaultValue);
        menuWindow.showAtLocation(clParent, Gravity.BOTTOM, 0, 0);
        menuWindow.setOnTimeSelect((year, month, day, hours, minute) -> {
            if (defaultValue == 0) {
                String start = year + "-" + month + "-" + day + " " + hours + ":" + minute;
                starTime = DateUtil.stringToDate(start, DateUtil.DatePattern.ONLY_MINUTE);
                tvStartTime.setText(DateUtil.dateToString(starTime, DateUtil.DatePattern.ONLY_MINUTE_OF_CHINESE));
            } else {
                String start = year + "-" + month + "-" + day + " " + hours + ":" + minute;
                endTime = DateUtil.stringToDate(start, DateUtil.DatePattern.ONLY_MINUTE);
                tvEndTime.setText(DateUtil.dateToString(endTime, DateUtil.DatePattern.ONLY_MINUTE_OF_CHINESE));
            }
        });
    }

    /**
     * Time-of-day picker for mode 3. The string has no date part, so only the hour, minute and
     * second of the parsed Date matter, as read by getTimeOfDayInMillis.
     */
    private void showSlectData(int defaultValue) {
        LgUtil.d(TAG,"showSlectData():"+defaultValue);
        ShowTimePopupWindow menuWindow = new ShowTimePopupWindow(this, -1, -2, defaultValue);
        menuWindow.showAtLocation(clParent, Gravity.BOTTOM, 0, 0);
        menuWindow.setOnTimeSelect((hours, minute, Second) -> {
            String newSecond = Second;
            if (defaultValue == 0) {
                String start = " " + hours + ":" + minute + ":" + newSecond;
                starTime = DateUtil.stringToDate(start, DateUtil.DatePattern.ONLY_Second);
                tvStartTime.setText(DateUtil.dateToString(starTime, DateUtil.DatePattern.ONLY_MINUTE_OF_Second));
            } else {
                String start =  " " + hours + ":" + minute + ":" + newSecond;
                endTime = DateUtil.stringToDate(start, DateUtil.DatePattern.ONLY_Second);
                tvEndTime.setText(DateUtil.dateToString(endTime, DateUtil.DatePattern.ONLY_MINUTE_OF_Second));
            }
        });
    }

    @Override
    public void operateResultSuccess() {
        hideDialog();
        Log.d(TAG, "operateResultSuccess ");
        // The result dialog appears before the wake-up call, and leaving the screen waits for its
        // yes button.
        showOperateResultDialog();
        //RCWFG23 型号的锁会休眠，下发后唤醒
        if (deviceResult.getDevicemodel().equals("RCWFG23")) {
            WakeUp.getWakeUp(deviceResult.getDeviceid());
        }
    }

    @Override
    public void operateResultFail(String errormsg) {
        hideDialog();
        MyToast.show(this, errormsg, false);
    }


    /**
     * Turns the checked days into runs of consecutive days, as millisecond ranges measured from
     * the start of the current cycle. cycleNumber 7, 30 and 365 pick a week, month or year origin;
     * any other value keeps origin 0. startTime and endTime are time-of-day offsets in
     * milliseconds. The result is in run order.
     */
    private List<LooperTimeResult> getCycle(boolean cycle[], int cycleNumber, Long startTime, Long endTime) {
        Long startTimeOfPicker = 0L;//选择时间的开始取
        if (cycleNumber == 7) {
            startTimeOfPicker = DateUtil.getCurrentWeekofOne();
        } else if (cycleNumber == 30) {
            startTimeOfPicker = DateUtil.getCurrentMonthofOne();
        } else if (cycleNumber == 365) {
            startTimeOfPicker = DateUtil.getCurrentYearofOne();
        }
        LinkedList<LooperTimeResult> lr = new LinkedList<>();
        for (int i = 0; i < cycleNumber; i++) {
            if (cycle[i]) {
                LooperTimeResult looperTimeResult = new LooperTimeResult();
                looperTimeResult.setStartTime(startTimeOfPicker + i * getOneDayTimeInMillis());
                // A checked last day that starts a run is a one-day run.
                if (i + 1 == cycleNumber) {
                    looperTimeResult.setEndTime(startTimeOfPicker + i * getOneDayTimeInMillis());
                    lr.add(looperTimeResult);
                    break;
                } else {
                    // i moves with j so the outer loop resumes after this run. A run ends one day
                    // before the first unchecked day, or on the last day when every day after it
                    // is checked: with all 7 checked, j reaches 7 and the run covers days 0 to 6.
                    for (int j = i + 1; j < cycleNumber; ) {
                        i = j;
                        if (cycle[j] && j != cycleNumber - 1) {
                            j++;
                            continue;
                        }
                        if (j == cycleNumber - 1 && cycle[j]) {
                            j++;
                        }
                        looperTimeResult.setEndTime(startTimeOfPicker + (j - 1) * getOneDayTimeInMillis());
                        lr.add(looperTimeResult);
                        break;
                    }
                }
            }
        }

        // Wrap merge: when the first run starts on day 0 and the last ends on the final day, they
        // form one run across the cycle boundary. With days 0, 1 and 6 of 7 checked, the runs are
        // [0,1] and [6,6]; 0 + 6 equals 6, so the first run starts at 6 - 7 = day -1 and the last
        // run is dropped.
        if (lr.size() > 1) {
            if (lr.getFirst().getStartTime() + getOneDayTimeInMillis() * (cycleNumber - 1) == lr.getLast().getEndTime()) {
                lr.getFirst().setStartTime(lr.getLast().getStartTime() - getOneDayTimeInMillis() * cycleNumber);
                lr.removeLast();
            }
        }
        // A run lying wholly before DateUtil.getCurrentDay() is moved one cycle forward; with
        // cycleNumber 7 that adds 7 × 86,400,000 ms to both ends.
        long currentMills = DateUtil.getCurrentDay();
        for (int i = 0; i < lr.size(); i++) {
            LooperTimeResult result = lr.get(i);
            if (result.getStartTime() < currentMills && result.getEndTime() < currentMills) {
                result.setStartTime(result.getStartTime() + cycleNumber * getOneDayTimeInMillis());
                result.setEndTime(result.getEndTime() + cycleNumber * getOneDayTimeInMillis());
            }
            // The offsets go on last. With the caller's picked times of day, a run starts at the
            // start time on its first day and ends at the end time on its last day.
            result.setStartTime(result.getStartTime() + startTime);
            result.setEndTime(result.getEndTime() + endTime);
        }

        return lr;
    }


    private Long getOneDayTimeInMillis() {
        return 24 * 60 * 60 * 1000L;
    }

    /**
     * Milliseconds since midnight in the default time zone: 08:30:15 gives ((8 × 60 + 30) × 60 +
     * 15) × 1000 = 30,615,000.
     */
    private long getTimeOfDayInMillis(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return ((c.get(Calendar.HOUR_OF_DAY) * 60L + c.get(Calendar.MINUTE)) * 60L + c.get(Calendar.SECOND)) * 1000L;
    }

    /**
     * The dialog cannot be cancelled, so only its yes button leaves it. That button opens the
     * password list with the same device and "extra_data2" set to "face", then finishes this
     * screen.
     */
    private void showOperateResultDialog() {
        new MaterialDialog.Builder(this)
                .setTitle(R.string.text_dialog_hint)
                .setCanceledOnTouchOutside(true)
                .setMessage("如您当前整与锁建立蓝牙连接，请断开蓝牙连接或关闭APP。静候锁进入休眠，再重新唤醒锁。人脸密码将自动下发到锁中")
                .setCancelable(false)
                .setPositiveButton(R.string.text_yes, (dialog, which) -> {
                    dialog.dismiss();
                    Intent intent = new Intent(RemoteAddFacePasswordActivity.this, PasswordListActivity.class);
                    intent.putExtra("extra_data", deviceResult);
                    intent.putExtra("extra_data2", "face");
                    startActivity(intent);
                    finish();
                    return false;
                })
                .show();
    }

    /**
     * Fills the time rows with defaults when mode 2 or 3 is chosen; flag 0 uses the
     * date-and-minute format, any other value the time-of-day format.
     */
    private void setDefTime(int flag) {
        Date start = new Date();
        // One hour ahead: 1000 × 60 × 60 = 3,600,000 ms, well within int range.
        Date end = new Date(System.currentTimeMillis() + 1000 * 60 * 60);
        if (flag == 0) {
            tvStartTime.setText(DateUtil.dateToString(start, DateUtil.DatePattern.ONLY_MINUTE_OF_CHINESE));
            tvEndTime.setText(DateUtil.dateToString(end, DateUtil.DatePattern.ONLY_MINUTE_OF_CHINESE));
        } else {
            tvStartTime.setText(DateUtil.dateToString(start, DateUtil.DatePattern.ONLY_MINUTE_OF_Second));
            tvEndTime.setText(DateUtil.dateToString(end, DateUtil.DatePattern.ONLY_MINUTE_OF_Second));
        }
        // Only endTime is stored. starTime keeps the value from creation or from the last pick,
        // even though the start row now shows the current time.
        endTime = end;
    }



}
