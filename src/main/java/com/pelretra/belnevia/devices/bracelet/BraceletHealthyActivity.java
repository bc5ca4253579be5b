/*
 * Shows a bracelet's latest readings for the DeviceResult passed in the intent under "extra_data":
 * heart rate, blood pressure, step count, temperature and wrist temperature, each with its time.
 * onCreate binds the views, settles which DeviceResult to use, creates the presenters and fills
 * the views once, in that order. onResume, which runs after onCreate and again on each return to
 * the screen, asks the permission presenter for the device's permission list and resumes the
 * instruction worker. Each reading is written only when its value is non-empty. The back button
 * closes the screen.
 */
package com.pelretra.belnevia.devices.bracelet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.adapter.PermissionUserListAdapter;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DevicePermission;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.common.model.CommonPersonalPresenter;
import com.pelretra.belnevia.database.DaoManager;
import com.pelretra.belnevia.database.DeviceResultDao;
import com.pelretra.belnevia.devices.devpresenter.PasswordPatchPresenter;
import com.pelretra.belnevia.devices.nblock.presenter.NBInstructPresenter;
import com.pelretra.belnevia.permission.presenter.PermissionGroupPresenter;
import com.pelretra.belnevia.worker.BTInstructWorkerManager;
import com.pelretra.log.LgUtil;
import com.pelretra.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;

public class BraceletHealthyActivity extends BaseActivity {


    public static final String TAG = "BraceletHealthyActivity";


    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_heart_rate)
    TextView tvHR;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_low_pressure)
    TextView tvDBP;
    @BindView(R.id.tv_high_pressure)
    TextView tvSBP;
    @BindView(R.id.tv_blood_time)
    TextView tvBPTime;
    @BindView(R.id.tv_steps_number)
    TextView tvStepnum;
    @BindView(R.id.tv_steps_time)
    TextView tvStepnumTime;
    @BindView(R.id.tv_wrist_temperature)
    TextView tvShelltemperature;
    @BindView(R.id.tv_wristtemperature_time)
    TextView tvShelltemperatureTime;
    @BindView(R.id.tv_temperature_time)
    TextView tvtemperaturetime;
    /**
     * Starts as the intent's object and may be swapped in onCreate. initView and getData both read
     * it, so it must be set before either runs.
     */
    private DeviceResult deviceResult;
    @BindView(R.id.tv_temperature_number)
    TextView tvTemperature;

    private PermissionUserListAdapter permissionListAdapter;
    private ArrayList<DevicePermission> devicePermissions = new ArrayList<>();

    private PermissionGroupPresenter permissionListPresenter;

    private CommonPersonalPresenter commonPersonalPresenter;

    private PasswordPatchPresenter passwordPatchPresenter;

    private NBInstructPresenter nbInstructPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bracelet_healthy_layout, true, ContextCompat.getColor(this, R.color.color_title_bar));
        // Must follow setContentView, because the bound ids are looked up in the layout it
        // inflates; the fields stay null before this.
        ButterKnife.bind(this);
        deviceResult = getIntent().getParcelableExtra("extra_data");

        LgUtil.d(TAG, "onCreate");
        LgUtil.d(TAG, "deviceResult ==" + new Gson().toJson(deviceResult));

        DeviceResultDao deviceResultDao = DaoManager.getInstance().getDaoSession().getDeviceResultDao();
        // The row stored under the same device id replaces the intent's object when one exists,
        // so the values shown below come from the database copy; otherwise the intent's object
        // is kept.
        DeviceResult deviceAll = deviceResultDao.queryBuilder().where(DeviceResultDao.Properties.Deviceid.eq(deviceResult.getDeviceid())).unique();

        LgUtil.d(TAG, "unique ==" + new Gson().toJson(deviceAll));

        if (deviceAll != null) {
            deviceResult = deviceAll;
        }


        // initPresenter must run before getData, which onResume calls and which needs
        // permissionListPresenter assigned.
        initPresenter();// 初始化 Presenter
        initView();// 初始化 view

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so the permission list is requested again each
        // time the screen comes back to the front.
        getData();
    }

    private void getData() {
        permissionListPresenter.getDevicePermissionListWithUser(deviceResult);
        BTInstructWorkerManager.getInstance().continueWork();
    }


    @SuppressWarnings("unchecked")
    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        // initPresenter fetches this object through getDefaultPresenter and casts it to
        // PermissionGroupPresenter, so the type returned here must stay compatible with that cast.
        return (P) new PermissionGroupPresenter();
    }

    /**
     * 初始化 Presenter
     */
    private void initPresenter() {
        permissionListPresenter = (PermissionGroupPresenter) getDefaultPresenter();

        commonPersonalPresenter = addPresenter(new CommonPersonalPresenter());
        passwordPatchPresenter = addPresenter(new PasswordPatchPresenter());
        nbInstructPresenter = addPresenter(new NBInstructPresenter());
    }

    /**
     * 初始化 view
     */
    private void initView() {
        tvTitle.setText("用户管理");

        // TextUtils.isEmpty is true for both null and "", so a missing value leaves the view
        // unchanged; for example, hr "72" is shown as "72次/分".
        if (!TextUtils.isEmpty(deviceResult.getHr())) {
            tvHR.setText(String.format("%s次/分", deviceResult.getHr()));
        }

        if (!TextUtils.isEmpty(deviceResult.getLastlogin())) {
            // Lastlogin is read as milliseconds and formatted to hour and minute, and the same
            // text is reused for the heart-rate, blood-pressure and step time views. A non-numeric
            // value makes Long.parseLong throw NumberFormatException.
            String date = DateUtil.dateToString(new Date(Long.parseLong(deviceResult.getLastlogin())), DateUtil.DatePattern.ONLY_HOUR_MINUTE);

            tvTime.setText(String.format("时间：%s", date));
            tvBPTime.setText(String.format("时间：%s", date));

            tvTime.setText(String.format("时间：%s", date));

            tvStepnumTime.setText(String.format("时间：%s", date));
        }

        LgUtil.d(TAG, "Hr == " + deviceResult.getHr());
        LgUtil.d(TAG, "Dbp == " + deviceResult.getDbp());
        LgUtil.d(TAG, "Sbp == " + deviceResult.getSbp());
        LgUtil.d(TAG, "Stepnum == " + deviceResult.getStepnum());
        LgUtil.d(TAG, "shelltemperature == " + deviceResult.getShelltemperature());

        if (!TextUtils.isEmpty(deviceResult.getDbp())) {
            tvDBP.setText(String.format("低压：%s", deviceResult.getDbp()));
        }

        if (!TextUtils.isEmpty(deviceResult.getSbp())) {
            tvSBP.setText(String.format("高压：%s", deviceResult.getSbp()));
        }

        if (!TextUtils.isEmpty(deviceResult.getStepnum())) {
            tvStepnum.setText(String.format("%s步", deviceResult.getStepnum()));
        }

        if (!TextUtils.isEmpty(deviceResult.getTemperature())) {
            String temperature = deviceResult.getTemperature();
            tvTemperature.setText(String.format("%s度", temperature));
        }

        if (!TextUtils.isEmpty(deviceResult.getTemperaturetime())) {

            // Appending "000" multiplies a seconds value by 1000 to get the milliseconds that Date
            // expects; for example, "1700" becomes 1700000 ms. The full-time result goes into both
            // the temperature time view and the wrist-temperature time view.
            String lastlogin = deviceResult.getTemperaturetime().concat("000");

            long l = Long.parseLong(lastlogin);
            String s = DateUtil.dateToString(new Date(l), DateUtil.DatePattern.ALL_TIME);
            tvtemperaturetime.setText(String.format("时间：%s", s));
            tvShelltemperatureTime.setText(String.format("时间：%s", s));
        }

        if (!TextUtils.isEmpty(deviceResult.getShelltemperature())) {

            String string = "";
            // Values longer than three characters are cut to their first four, so "36.55" shows as
            // "36.5"; values of three characters or fewer are shown whole.
            if (deviceResult.getShelltemperature().length() > 3) {
                string = deviceResult.getShelltemperature().substring(0, 4);
            } else {
                string = deviceResult.getShelltemperature();
            }

            tvShelltemperature.setText(String.format("%s度", string));
        }

    }


    @OnClick({R.id.ib_back})
    public void onViewClicked(View view) {
        // The back button ends the activity through finish().
        if (view.getId() == R.id.ib_back) {
            finish();

        }
    }
}
