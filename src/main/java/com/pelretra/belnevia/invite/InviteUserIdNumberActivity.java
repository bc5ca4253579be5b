/*
 * Screen where a name and an ID number are entered by hand, together with a start and end time,
 * and submitted for a device through PasswordPatchPresenter.addotePassword. The name, the ID
 * number and the DeviceResult come from the launching intent. The times default to now and now
 * plus one day, and can be changed through ShowTimeSelectPopupWindow. Tapping next validates the
 * fields, converts both times to seconds and calls the presenter. The presenter's
 * operateResultSuccess or operateResultFail callback then closes this screen; on success it first
 * opens EnteringSuccessActivity with the same DeviceResult.
 */
package com.pelretra.belnevia.invite;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.devices.EnteringSuccessActivity;
import com.pelretra.belnevia.devices.devcontract.PasswordPatchContract;
import com.pelretra.belnevia.devices.devpresenter.PasswordPatchPresenter;
import com.pelretra.belnevia.devices.nblock.ShowTimeSelectPopupWindow;
import com.pelretra.lease.identity.presenter.LivenessPresenter;
import com.pelretra.log.LgUtil;
import com.pelretra.utils.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class InviteUserIdNumberActivity extends BaseActivity implements PasswordPatchContract.View {

    public static final String TAG = "InviteUserIdNumberActivity";
    @BindView(R.id.cl_parent)
    ConstraintLayout clParent;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ed_name)
    EditText edName;
    @BindView(R.id.ed_id)
    EditText edId;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    private String name;
    private String idNum;
    /**
     * Registered through addPresenter in initPresenter, separately from the default presenter
     * returned by createDefaultPresenter.
     */
    private PasswordPatchContract.Presenter passwordPatchPresenter;
    private DeviceResult deviceResult;
    /**
     * Both times are set in initView before any click can arrive, and the picker callback can
     * replace them later.
     */
    private Date startTime; //开始时间
    private Date endTime; //结束时间

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_user_id_number_layout_aty, true, ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);

        LgUtil.d(TAG, "onCreate");
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        idNum = intent.getStringExtra("idNum");
        LgUtil.d(TAG, "name:" + name + ",        idNum:" + idNum);
        // initView runs after ButterKnife.bind because it writes to the bound views. deviceResult
        // is read afterwards but is only used once next is tapped.
        initView();
        initPresenter();
        deviceResult = getIntent().getParcelableExtra("extra_data");
        LgUtil.d(TAG, "deviceResult =" + new Gson().toJson(deviceResult));
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        // The base class's default presenter is a LivenessPresenter. The unchecked cast to P
        // relies on the caller expecting that type.
        return (P) new LivenessPresenter();
    }


    private void initPresenter() {
        passwordPatchPresenter = (PasswordPatchContract.Presenter) addPresenter(new PasswordPatchPresenter());

    }

    private void initView() {
        tvTitle.setText("手动输入");
        if (!TextUtils.isEmpty(name)) {
            edName.setText(String.format(name));
        }
        if (!TextUtils.isEmpty(idNum)) {
            edId.setText(String.format(idNum));
        }
        // Example: opening the screen at 10:00 shows a start of 10:00 today and an end of 10:00
        // the next day, so the default range passes the ordering check. The calendar reads the
        // clock separately, so the end can sit a few milliseconds past a full day.
        startTime = new Date();
        tvStartTime.setText(DateUtil.dateToString(startTime, DateUtil.DatePattern.ONLY_MINUTE_OF_CHINESE));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.DATE, 1);
        endTime = calendar.getTime();
        tvEndTime.setText(DateUtil.dateToString(endTime, DateUtil.DatePattern.ONLY_MINUTE_OF_CHINESE));

    }

    @OnClick({R.id.ib_back, R.id.tv_start_time, R.id.tv_end_time, R.id.tv_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_next:
                // Inputs are trimmed, so a field holding only spaces counts as empty.
                name = edName.getText().toString().trim();
                idNum = edId.getText().toString().trim();
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idNum)) {
                    MyToast.show(getApplicationContext(), "请输入姓名或者身份证号", false);
                    return;
                }
                // Only a length below 18 is rejected. For example, 17 characters shows the
                // 18-digit prompt, while 18 or more characters pass.
                if (TextUtils.isEmpty(idNum) || idNum.length() < 18) {
                    MyToast.show(getApplicationContext(), "请输入18位身份证号码", false);
                    return;
                }
                // before() is strict, so equal start and end times pass; only an end earlier than
                // the start is rejected.
                if (endTime.before(startTime)) {
                    MyToast.show(getApplicationContext(), "结束时间需要大于开始时间", false);
                    return;
                }
                doAction();
                break;
            case R.id.tv_start_time:
                showSelectTime(0);
                break;
            case R.id.tv_end_time:
                showSelectTime(1);
                break;
        }
    }

    private void doAction() {
        showDialog("正在添加，请稍后");
        // getTime() returns milliseconds, and integer division truncates to whole seconds; for
        // example, 5,999 ms becomes "5".
        String startStamp = String.valueOf(startTime.getTime()/1000);
        String endStamp = String.valueOf(endTime.getTime()/1000);

        LgUtil.d(TAG, "startTime:" + startStamp + ",        endTime:" + endStamp);
        passwordPatchPresenter.addotePassword(deviceResult, idNum, name, "255", startStamp, endStamp, "0");
    }

    @Override
    public void operateResultSuccess() {
        hideDialog();
        Intent intent = new Intent(this, EnteringSuccessActivity.class);
        intent.putExtra("extra_data", deviceResult);
        startActivity(intent);
        finish();
    }

    @Override
    public void operateResultFail(String msg) {
        hideDialog();
        MyToast.show(this, msg, false);
        finish();
    }

    /**
     * A type of 0 edits the start time, and any other value edits the end time. The listener
     * captures type, so each popup updates only the field it was opened for.
     */
    private void showSelectTime(int type) {
        ShowTimeSelectPopupWindow showTimeSelectPopupWindow = new ShowTimeSelectPopupWindow(InviteUserIdNumberActivity.this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, type);
        showTimeSelectPopupWindow.showAtLocation(clParent, Gravity.BOTTOM, 0, 0);
        showTimeSelectPopupWindow.setOnTimeSelect((year, month, day, hours, minute) -> {
            if (type == 0) {
                // The picked parts are joined as year-month-day hours:minute and parsed back with
                // DateUtil's ONLY_MINUTE pattern. The result is then shown in the Chinese minute
                // format.
                String sTime = year + "-" + month + "-" + day + " " + hours + ":" + minute;
                startTime = DateUtil.stringToDate(sTime, DateUtil.DatePattern.ONLY_MINUTE);
                tvStartTime.setText(DateUtil.dateToString(startTime, DateUtil.DatePattern.ONLY_MINUTE_OF_CHINESE));

            } else {
                String eTime = year + "-" + month + "-" + day + " " + hours + ":" + minute;
                endTime = DateUtil.stringToDate(eTime, DateUtil.DatePattern.ONLY_MINUTE);
                tvEndTime.setText(DateUtil.dateToString(endTime, DateUtil.DatePattern.ONLY_MINUTE_OF_CHINESE));
            }

        });

    }

    /**
     * Resets both times to the current moment, so start and end become equal. Type 0 displays them
     * in the Chinese minute pattern, and any other type uses the ONLY_MINUTE_OF_Second pattern.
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
