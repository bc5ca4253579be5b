/*
 * Shows one door sensor's details and alarm switch, plus a two-page pager of log lists. The device
 * comes from saved state or from the arguments under "extra_data". initView fills the header and
 * builds the pages, then initPresenter creates the two presenters. initData then uses them, so
 * that order must hold. showRecord stores the fetched log results in RcPubliceUtil and sets the
 * status icon from the newest entry. Tapping the switch sends an editalarm request, and the
 * isAlarm flag and icon change only after a successful reply.
 */
package com.pelretra.belnevia.devices.nbdoorsensor;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.adapter.NBDoorSensorRecordsAdapter;
import com.pelretra.belnevia.base.BaseFragment;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.params.OperateParams;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.NBDoorSensorRecordResult;
import com.pelretra.belnevia.devices.DeviceSettingActivity;
import com.pelretra.belnevia.devices.devcontract.DeviceListContract;
import com.pelretra.belnevia.devices.devpresenter.DeviceListPresenter;
import com.pelretra.belnevia.devices.nbdoorsensor.presenter.NBDoorSensorPresenter;
import com.pelretra.belnevia.devices.sensor.contract.SensorContract;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.utils.DeviceUtil;
import com.pelretra.belnevia.utils.IntentUtils;
import com.pelretra.belnevia.utils.RcPubliceUtil;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.lease.adapter.DoorTabPagerAdapter;
import com.pelretra.log.LgUtil;
import com.pelretra.utils.DateUtil;
import com.pelretra.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the view for two presenters. Its own default presenter loads logs, and an extra
 * DeviceListPresenter reloads the device itself. It also handles the callbacks of both contracts,
 * most of which are left empty here.
 */
public class NBDoorSensorRecordsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SensorContract.View, DeviceListContract.View {

    private static final String TAG = "NBDoorSensorRecordsFragment";
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_deviceid)
    TextView tvDeviceid;
    @BindView(R.id.tv_status)
    TextView tvStatus;

    @BindView(R.id.tv_battery)
    TextView tvBattery;
    @BindView(R.id.tab_host)
    TabLayout tabHost;
    @BindView(R.id.vp_details)
    ViewPager vpDetails;
    Unbinder bind;
    @BindView(R.id.iv_default)
    ImageView ivDefault;
    @BindView(R.id.tv_lastLogin)
    TextView tvLastLogin;
    @BindView(R.id.device_name)
    TextView deviceName;
    /**
     * Mirrors the device's alarm setting. initView sets it from the device data and setRecords
     * sets it on a successful reply. The switch click sends its opposite.
     */
    private boolean isAlarm;
    private DeviceResult deviceResult;
    private NBDoorSensorRecordsAdapter adapter;
    private NBDoorSensorPresenter nbDoorSensorPresenter;
    private DeviceListPresenter deviceListPresenter;
    /**
     * Holds the log entries of the first result only; showRecord clears and refills it on every
     * delivery.
     */
    private ArrayList<NBDoorSensorRecordResult.LogRecord> records = new ArrayList<>();
    @BindView(R.id.iv_sensor_status)
    ImageView ivSensorStatus;
    @BindView(R.id.ll_status)
    LinearLayout llStatus;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the view is not attached here and the returned view is
        // added by the fragment machinery.
        View view = inflater.inflate(R.layout.nb_door_sensor_records_layout_aty, null);
        bind = ButterKnife.bind(this, view);
        // On API 19 and above the content is pushed down by the status bar height.
        if (Build.VERSION.SDK_INT >= 19) {
            view.setPadding(0, ScreenUtil.getStatusHeight(getActivity()), 0, 0);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Saved state is checked before the arguments. If neither holds a device, the method
        // returns before any view is filled or presenter created.
        if (savedInstanceState != null)
            deviceResult = savedInstanceState.getParcelable("extra_data");


        if (null == deviceResult)
            deviceResult = getArguments().getParcelable("extra_data");

        if (null == deviceResult) {
            return;
        }
        initView();
        initPresenter();
        initData();

    }

    private void initView() {
        // The doubled percent sign prints a literal percent, so a battery value of "80" ends the
        // label with "80%".
        tvBattery.setText(String.format("电量:%s%%", deviceResult.getBattery()));
        tabHost.setupWithViewPager(vpDetails);

        tvTitle.setText(deviceResult.getNickname());

        if (!TextUtils.isEmpty(deviceResult.getLastlogin())) {
            // lastlogin is read as epoch milliseconds; Long.parseLong throws NumberFormatException
            // on a non-numeric value.
            String time = DateUtil.dateToString(new Date(Long.parseLong(deviceResult.getLastlogin())), DateUtil.DatePattern.ALL_TIME);
            tvLastLogin.setText(String.format("最后通讯时间：%s", time));
        }
        if (!TextUtils.isEmpty(deviceResult.getDeviceid())) {
            tvDeviceid.setText(String.format("设备ID:%s", deviceResult.getDeviceid()));
        }

        if (!TextUtils.isEmpty(deviceResult.getStatus())) {
            // Only "1" shows the open-door text and any other non-empty status shows closed. An
            // empty status leaves the label unchanged.
            if (deviceResult.getStatus().equals("1")) {
                tvStatus.setText(String.format("状态:%s", "门已开"));
            } else {
                tvStatus.setText(String.format("状态:%s", "门已关"));
            }
        }

        deviceName.setText(DeviceUtil.getDeviceNameByType(deviceResult.getDevicetype()));
        LgUtil.d(TAG, "deviceresult  == " + new Gson().toJson(deviceResult));
        LgUtil.d(TAG, "alarm == " + deviceResult.getAlarm());

        // A null alarm or "0" means off and any other value means on; for example "2" counts as
        // on.
        if (deviceResult.getAlarm() == null) {
            isAlarm = false;
            LgUtil.d(TAG, " isAlarm == " + isAlarm);
            isAlarm(isAlarm);
        } else {
            if (deviceResult.getAlarm().equals("0")) {
                isAlarm = false;
                LgUtil.d(TAG, " isAlarm == " + isAlarm);
                isAlarm(isAlarm);
            } else {
                isAlarm = true;
                LgUtil.d(TAG, " isAlarm == " + isAlarm);
                isAlarm(isAlarm);
            }
        }


        // Both pages get the same type and id keys. OpenlogListFragment reads them back, falling
        // back to "0" when a key is absent.
        Bundle waitingBundle = new Bundle();
        waitingBundle.putString("Devicetype", deviceResult.getDevicetype());
        waitingBundle.putString("Deviceid", deviceResult.getDeviceid());



        Bundle alreadyLineUpBundle = new Bundle();
        alreadyLineUpBundle.putString("Devicetype", deviceResult.getDevicetype());
        alreadyLineUpBundle.putString("Deviceid", deviceResult.getDeviceid());
        // Page order is fixed: the waiting list first and the open log second.
        BaseFragment rentalWaitingFragment = new WaitingListFragment();
        BaseFragment rentalAlreadyFragment = new OpenlogListFragment();
        rentalWaitingFragment.setArguments(waitingBundle);
        rentalAlreadyFragment.setArguments(alreadyLineUpBundle);
        ArrayList<Fragment> lineUpFragmentList = new ArrayList<>();
        lineUpFragmentList.add(rentalWaitingFragment);
        lineUpFragmentList.add(rentalAlreadyFragment);

        DoorTabPagerAdapter adapter = new DoorTabPagerAdapter(getFragmentManager(), lineUpFragmentList);
        vpDetails.setAdapter(adapter);
    }

    private void initData() {
        // Logs are requested only when the device grants "checklogs"; otherwise a toast shows and
        // no progress dialog opens. The device reload below runs in either case.
        if (DeviceUtil.havePermission(deviceResult, "checklogs")) {
            showDialog();
            nbDoorSensorPresenter.getRecords(deviceResult);
        } else {
            MyToast.show(getActivity().getApplicationContext(), "您无此权限", false);
        }

        deviceListPresenter.getDevice(deviceResult);

    }

    private void initPresenter() {
        // Casts the presenter produced through createDefaultPresenter; the cast holds because that
        // method always returns an NBDoorSensorPresenter.
        nbDoorSensorPresenter =
                (NBDoorSensorPresenter)
                        getDefaultPresenter();

        deviceListPresenter = (DeviceListPresenter) addPresenter(new DeviceListPresenter());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        bind.unbind();
        if(ivSensorStatus == null){
            return;
        }
        Drawable drawable =ivSensorStatus.getDrawable();
        // Stops a running alert animation so it does not keep cycling once the view is torn down.
        if (drawable instanceof AnimationDrawable){
            AnimationDrawable animation = (AnimationDrawable) drawable;
            if (animation.isRunning()){
                animation.stop();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(ivSensorStatus == null){
            return;
        }
        Drawable drawable = ivSensorStatus.getDrawable();
        if (drawable instanceof AnimationDrawable){
            AnimationDrawable animation = (AnimationDrawable) drawable;
            if (animation.isRunning()){
                animation.stop();
            }
        }
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        // Unchecked cast to the caller's type parameter; initPresenter casts it back to
        // NBDoorSensorPresenter.
        return  (P) (new NBDoorSensorPresenter());
    }

    @OnClick({R.id.ib_back, R.id.ib_setting,R.id.iv_default})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                getActivity().finish();
                break;
            case R.id.ib_setting:
                Intent intent = new Intent(getActivity(), DeviceSettingActivity.class);
                intent.putExtra("extra_data", deviceResult);
                startActivity(intent);
                break;
            case R.id.iv_default:
                // The tap requests the opposite of the current state: on sends "0" and off sends
                // "1". The flag itself flips only in the response callback.
                if(isAlarm){
                    setRecords("0");
                } else {
                    setRecords("1");
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        initData();
    }

    @Override
    public void showRecord(ArrayList data) {
        hideDialog();
        if (data != null) {
            // Publishes the whole result list so OpenlogListFragment can seed its warning list
            // before its own request returns.
            RcPubliceUtil.setData(data);
            records.clear();
            // Only the first result's loglist is used; an empty list or a null loglist leaves
            // records empty.
            if (data.size() > 0 && ((NBDoorSensorRecordResult) data.get(0)).getLoglist() != null) {
                records.addAll(((NBDoorSensorRecordResult) data.get(0)).getLoglist());
            }
        }
        llStatus.setVisibility(View.VISIBLE);
        // Any running animation is stopped first, so a new alert starts cleanly. With no records
        // the icon keeps its previous image.
        Drawable drawable = ivSensorStatus.getDrawable();
        if (drawable instanceof AnimationDrawable){
            AnimationDrawable animation = (AnimationDrawable) drawable;
            if (animation.isRunning()){
                animation.stop();
            }
        }
        if (records.size() <= 0) {
            return;
        }
        // An alarm value of 1 on the first entry switches to the animated alert drawable and
        // starts it. The cast assumes that resource inflates to an AnimationDrawable.
        if (1 == (records.get(0).getAlarm())) {
            ivSensorStatus.setImageResource(R.drawable.sensor_alert_anim);
            AnimationDrawable animation = (AnimationDrawable) ivSensorStatus.getDrawable();
            animation.start();
        } else {
            ivSensorStatus.setImageResource(R.drawable.smoke_online);
        }
    }

    @Override
    public void showFail(String msg) {
        hideDialog();
        MyToast.show(getActivity().getApplicationContext(), msg, false);
    }

    @Override
    public void isOnline(boolean isOnline) {

    }


    @Override
    public void isSilent(boolean isSilent) {
    }

    @Override
    public void getDeviceListSuccess(ArrayList data) {
    }

    @Override
    public void getDeviceListFail(String msg) {

    }

    @Override
    public void getDeviceSuccess(DeviceResult data) {
        // A null device is ignored. Otherwise the stored device is replaced, so later switch
        // requests and the settings screen use the fresh data, but only battery and title are
        // redrawn.
        if (data == null) return;
        this.deviceResult = data;
        tvBattery.setText(String.format("电量:%s%%", data.getBattery()));
        tvTitle.setText(deviceResult.getNickname());

    }

    @Override
    public void getDeviceFail(String msg) {

    }

    /**
     * 是否报警改变
     */
    private void isAlarm(boolean isAlarm) {
        // Returns early when the icon is not bound, so the method can be called from a network
        // callback without a null dereference.
        if (ivDefault == null) {
            return;
        }
        if (isAlarm) {
            ivDefault.setImageResource(R.drawable.kaiguankai);
        } else {
            ivDefault.setImageResource(R.drawable.kaiguanbi);
        }
    }

    /**
     * Sends an editalarm operation through the same endpoint used for log requests, with offset
     * "-2" and limit "2". state is expected to be "0" or "1".
     */
    public void setRecords(String state) {
        OperateParams params = new OperateParams();
        params.setType("nbdoorsensor");
        params.setDeviceid(deviceResult.getDeviceid());
        params.setOperate("editalarm");
        params.setAlarm(state);
        params.setOffset("-2");
        params.setLimit("2");
        LgUtil.d(TAG, "getNbDoorSensorChecklogs ");
        LgUtil.d(TAG, "params ==" + new Gson().toJson(params));
        NetworkRequest.getMainInstance()
                .getNbDoorSensorChecklogs(
                        UserUtil.getRCToken(),
                        params)
                .enqueue(new Callback<ArrayList<NBDoorSensorRecordResult>>() {
                    @Override
                    public void onResponse(Call<ArrayList<NBDoorSensorRecordResult>> call, Response<ArrayList<NBDoorSensorRecordResult>> response) {
                        // A non-2xx reply shows a toast and leaves the flag and icon unchanged.
                        if (!response.isSuccessful()){
                            MyToast.show(getContext(), "请求失败", false);
                            return;
                        }
                        // Any value other than "0" is treated as switching the alarm on; the
                        // response body is only logged.
                        if(state.equals("0")){
                            isAlarm = false;
                            isAlarm(false);
                        } else {
                            isAlarm = true;
                            isAlarm(true);
                        }
                        LgUtil.d(TAG,"getRecords(0)="+state+":toJSOn=" + new Gson().toJson(response.body()));
                    }

                    @Override
                    public void onFailure(Call<ArrayList<NBDoorSensorRecordResult>> call, Throwable t) {
                        MyToast.show(getContext(), "连接服务器失败", false);
                    }
                });
    }

    /**
     * Dials the number DeviceUtil maps to this device type. The dispatcher calls it once the
     * CALL_PHONE permission is held.
     */
    void callPolice() {
        IntentUtils.goCall(getActivity(), DeviceUtil.getCallPolicePhone(deviceResult.getDevicetype()));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the dispatcher, which reacts only to its own request code.
        NBDoorSensorRecordsFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    void callDenied() {
        MyToast.show(getActivity().getApplicationContext(), "请打开拨打电话权限", false);
    }

    /**
     * Both denial paths show the same toast.
     */
    void callDeniedNever() {
        MyToast.show(getActivity().getApplicationContext(), "请打开拨打电话权限", false);
    }

}
