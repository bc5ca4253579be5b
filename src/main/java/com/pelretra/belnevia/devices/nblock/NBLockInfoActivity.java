/*
 * Shows the details of one lock device passed in the intent and lets the user copy four of the
 * shown values by long-pressing them. The text views are filled from that device and from the
 * NetworkRecordlist singleton. Pull-to-refresh asks DeviceListPresenter for the device again.
 * getDeviceSuccess then replaces the held DeviceResult and reruns initView, so initView is the
 * single place that maps device fields to views and must stay correct when called more than once.
 * The refresh spinner is cleared on both success and failure.
 */
package com.pelretra.belnevia.devices.nblock;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.google.gson.Gson;
import com.pelretra.btlib.bluetooth.BlueDataUtils;
import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.devices.devcontract.DeviceListContract;
import com.pelretra.belnevia.devices.devpresenter.DeviceListPresenter;
import com.pelretra.belnevia.netcore.NetworkRecordlist;
import com.pelretra.log.LgUtil;
import com.pelretra.utils.ClipboardUtil;
import com.pelretra.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;

public class NBLockInfoActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        DeviceListContract.View {


    private String TAG = NBLockInfoActivity.class.getSimpleName();
    /**
     * Set in initPresenter during onCreate; onRefresh relies on it being non-null.
     */
    private DeviceListPresenter deviceListPresenter;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_admin)
    TextView tvAdmin;
    @BindView(R.id.tv_remark)
    TextView tvRemark;
    @BindView(R.id.tv_deviceId)
    TextView tvDeviceId;
    @BindView(R.id.tv_dianxinplatformid)
    TextView tvDianxinplatformid;
    @BindView(R.id.tv_battery)
    TextView tvBattery;
    @BindView(R.id.tv_signal)
    TextView tvSignal;
    @BindView(R.id.tv_device_model)
    TextView tvDeviceModel;
    @BindView(R.id.tv_workmode)
    TextView tvWorkmode;
    @BindView(R.id.tv_bt_name)
    TextView tvBtName;
    @BindView(R.id.tv_bt_mac)
    TextView tvBtMac;
    @BindView(R.id.tv_last)
    TextView tvLast;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.tv_platformid)
    TextView tvPlatformid;
    @BindView(R.id.tv_bt_version)
    TextView tvBtVersion;
    @BindView(R.id.tv_devname)
    TextView tvDevname;
    @BindView(R.id.tv_fpmodule)
    TextView tvFpmodule;

    /**
     * Device currently on screen. It is read from the "extra_data" parcelable extra and replaced
     * after each successful refresh.
     */
    private DeviceResult deviceResult;

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        // Unchecked cast: callers get a DeviceListPresenter whatever P they ask for, and
        // initPresenter casts it back to that type.
        return (P) new DeviceListPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nblock_info_layout_aty, true, ContextCompat.getColor(this, R.color.color_title_bar));
        // Binding must follow setContentView because it looks up views in the inflated layout.
        // initView below dereferences those fields right away.
        ButterKnife.bind(this);

        // initView reads this immediately, so the activity expects whoever starts it to supply
        // this extra.
        deviceResult = getIntent().getParcelableExtra("extra_data");
        LgUtil.d(TAG, "deviceResult ==" + new Gson().toJson(deviceResult));

        initView();
        initPresenter();
        // Only logs these values. The same values are displayed in initView under the same
        // both-non-null check.
        if (NetworkRecordlist.getInstance().getDevname() != null && NetworkRecordlist.getInstance().getFpmodule() != null){
            LgUtil.d(TAG, "getDevname =" + NetworkRecordlist.getInstance().getDevname());
            LgUtil.d(TAG, "getFpmodule =" + NetworkRecordlist.getInstance().getFpmodule());
        }
    }

    private void initPresenter() {
        // Cast to DeviceListPresenter so onRefresh can call getDevice. This matches the type
        // createDefaultPresenter returns.
        deviceListPresenter = (DeviceListPresenter) getDefaultPresenter();
    }

    private void initView() {

        swipeRefreshLayout.setOnRefreshListener(this);
        // The nickname fills both the title and the remark field.
        tvTitle.setText(deviceResult.getNickname());
        tvAdmin.setText(deviceResult.getOwner());
        tvRemark.setText(deviceResult.getNickname());
        tvDeviceId.setText(deviceResult.getDeviceid().toUpperCase());
        // %% is a literal percent sign, so a battery value "85" shows as "85%".
        tvBattery.setText(String.format("%s%%", deviceResult.getBattery()));

        tvDianxinplatformid.setText(deviceResult.getDianxinplatformid());
        tvBtMac.setText(deviceResult.getMac());
        tvBtName.setText(deviceResult.getBtname());

        // Provisional value. The platform block at the end replaces it when the platform is empty
        // or one of the known codes.
        tvPlatformid.setText(deviceResult.getPlatform());
        String lastLogin = deviceResult.getLastlogin();
        tvDeviceModel.setText(deviceResult.getDevicemodel());
        tvBtVersion.setText(deviceResult.getFirmwareversion());
        // The signal comes as bytes from the singleton, not from the device result, and is shown
        // as a hex string.
        tvSignal.setText(BlueDataUtils.bytesToHexString(NetworkRecordlist.getInstance().getSignal()));

        // Both values are written only when both are present. Otherwise the two views keep
        // whatever they showed before, including values left by an earlier initView run.
        if (NetworkRecordlist.getInstance().getDevname() != null && NetworkRecordlist.getInstance().getFpmodule() != null){
            tvDevname.setText(NetworkRecordlist.getInstance().getDevname());
            tvFpmodule.setText(NetworkRecordlist.getInstance().getFpmodule());
        }

        // lastLogin is parsed as epoch milliseconds; for example, "0" gives the epoch instant
        // formatted with ALL_TIME. An empty or null value shows "无" (none) instead.
        if (!TextUtils.isEmpty(lastLogin)) {
            String time = DateUtil.dateToString(new Date(Long.parseLong(lastLogin)), DateUtil.DatePattern.ALL_TIME);
            tvLast.setText(time);
        } else {
            tvLast.setText("无");
        }

        // Only the exact string "1" selects the wireless-plus-Bluetooth label. Null or any other
        // value shows the Bluetooth-only label.
        if ("1".equals(deviceResult.getWorkmode())) {
            tvWorkmode.setText("无线+蓝牙");
        } else
            tvWorkmode.setText("蓝牙");

        String platform = deviceResult.getPlatform();

        // An empty value shows "无". The three known codes get display names, and any other value
        // keeps the raw platform text set earlier.
        if (TextUtils.isEmpty(platform)) {
            tvPlatformid.setText("无");
        } else if ("dianxin".equals(platform)) {
            tvPlatformid.setText("电信");
        } else if ("liantong".equals(platform)) {
            tvPlatformid.setText("联通");
        } else if ("yidong".equals(platform)) {
            tvPlatformid.setText("移动");
        }
    }

    @OnClick(R.id.ib_back)
    public void onViewClicked() {
        finish();
    }

    /**
     * Copies the text the pressed view currently shows to the clipboard, then toasts it followed
     * by "复制成功" (copied).
     */
    @OnLongClick({R.id.tv_deviceId, R.id.tv_devname,  R.id.tv_dianxinplatformid, R.id.tv_fpmodule})
    public void onViewLongClicked(View view) {

        switch (view.getId()) {
            case R.id.tv_deviceId:
                ClipboardUtil.copyText(getApplicationContext(), tvDeviceId.getText().toString());
                MyToast.show(getApplicationContext(), tvDeviceId.getText().toString() + "复制成功", true);
                break;
            case R.id.tv_devname:
                ClipboardUtil.copyText(getApplicationContext(), tvDevname.getText().toString());
                MyToast.show(getApplicationContext(), tvDevname.getText().toString() + "复制成功", true);
                break;
            case R.id.tv_dianxinplatformid:
                ClipboardUtil.copyText(getApplicationContext(), tvDianxinplatformid.getText().toString());
                MyToast.show(getApplicationContext(), tvDianxinplatformid.getText().toString() + "复制成功", true);
                break;
            case R.id.tv_fpmodule:
                ClipboardUtil.copyText(getApplicationContext(), tvFpmodule.getText().toString());
                MyToast.show(getApplicationContext(), tvFpmodule.getText().toString() + "复制成功", true);
                break;

            default:


                break;
        }
    }



    @Override
    public void onRefresh() {
        // The answer arrives through getDeviceSuccess or getDeviceFail. The request uses the
        // device currently shown.
        deviceListPresenter.getDevice(deviceResult);
    }

    @Override
    public void getDeviceListSuccess(ArrayList data) {

    }

    @Override
    public void getDeviceListFail(String string) {

    }

    @Override
    public void getDeviceSuccess(DeviceResult result) {
        // Stops the spinner first, then rebuilds every view from the new result.
        swipeRefreshLayout.setRefreshing(false);
        deviceResult = result;
        initView();

    }

    @Override
    public void getDeviceFail(String msg) {
        // On failure the old device stays on screen and only msg is reported.
        swipeRefreshLayout.setRefreshing(false);
        MyToast.show(getApplicationContext(), msg, false);

    }
}
