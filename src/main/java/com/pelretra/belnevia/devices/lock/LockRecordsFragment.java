/*
 * Shows one lock's open-door records and an alarm status icon. On activity creation it takes the
 * device from saved state or the arguments, gets a LockRecordPresenter and sets up a sticky-header
 * list, then asks the presenter for records if the device grants "checklogs"; pull-to-refresh
 * repeats that request. The presenter answers through the LockRecordContract.View callbacks.
 * getOpenDoorRecords fills the list, and getWarningRecords sets the status icon, the SOS button
 * and the isAlert flag, which decides whether tapping the icon opens LockWarningActivity. The SOS
 * button goes through LockRecordsFragmentPermissionsDispatcher, which calls callPolice once
 * CALL_PHONE is granted.
 */
package com.pelretra.belnevia.devices.lock;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.adapter.OpenDoorRecordsAdapter;
import com.pelretra.belnevia.base.BaseFragment;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.LockRecordResult;
import com.pelretra.belnevia.devices.DeviceSettingActivity;
import com.pelretra.belnevia.devices.lock.contract.LockRecordContract;
import com.pelretra.belnevia.devices.lock.presenter.LockRecordPresenter;
import com.pelretra.belnevia.utils.DeviceUtil;
import com.pelretra.belnevia.utils.IntentUtils;
import com.pelretra.log.LgUtil;
import com.pelretra.ultimaterecyclerview.UltimateRecyclerView;
import com.pelretra.ultimaterecyclerview.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.pelretra.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;

/**
 * 锁开门记录
 */
public class LockRecordsFragment extends BaseFragment implements LockRecordContract.View, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "LockRecordsFragment";

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.device_name)
    TextView deviceName;
    @BindView(R.id.recycler_view)
    UltimateRecyclerView recyclerView;
    @BindView(R.id.iv_sensor_status)
    ImageView ivSensorStatus;
    @BindView(R.id.btn_sos)
    Button btnSos;
    @BindView(R.id.ll_status)
    LinearLayout llStatus;
    /**
     * Handle returned by ButterKnife.bind in onCreateView; onDestroyView releases it.
     */
    Unbinder bind;
    private LockRecordPresenter lockRecordPresenter;
    private DeviceResult deviceResult;
    /**
     * Backing list handed to the adapter's constructor and to its removeAllInternal and
     * insertInternal calls, so its contents are replaced through the adapter and the field itself
     * is never reassigned.
     */
    private ArrayList<LockRecordResult> records = new ArrayList<>();
    private OpenDoorRecordsAdapter recordAdapter;
    /**
     * Set by getWarningRecords to true only when the newest warning is at most ten minutes old; it
     * is the only condition for opening the warning screen from the status icon.
     */
    private boolean isAlert;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sensor_records_layout_aty, null);
        bind = ButterKnife.bind(this, view);
        //沉浸式状态栏
        int version = Build.VERSION.SDK_INT;
        // On API 19 and up the root is padded by the status bar height, so the content starts
        // below the status bar.
        if (version >= 19) {
            view.setPadding(0, ScreenUtil.getStatusHeight(getActivity()), 0, 0);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The saved state is tried before the arguments; whichever yields a device first is used.
        if (savedInstanceState != null) {
            deviceResult = savedInstanceState.getParcelable("extra_data");
        }
        if (deviceResult == null) {
            deviceResult = getArguments().getParcelable("extra_data");
        }
        // With no device, the method returns before initPresenter and initView, so the presenter,
        // the adapter and the title stay unset.
        if (deviceResult == null) return;
        initPresenter();
        initView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the bound view fields are null, which is what the null check in onDestroy
        // tests for.
        bind.unbind();
    }

    private void initPresenter() {
        // The cast expects the LockRecordPresenter that createDefaultPresenter below builds.
        lockRecordPresenter = (LockRecordPresenter) getDefaultPresenter();
    }

    private void initView() {
        tvTitle.setText(deviceResult.getNickname());
        deviceName.setText(DeviceUtil.getDeviceNameByType(deviceResult.getDevicetype()));
        recordAdapter = new OpenDoorRecordsAdapter(records, deviceResult);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The header decoration is built from the same adapter, so headers follow whatever the
        // adapter holds; load-more is disabled, so only pull-to-refresh triggers another fetch.
        StickyRecyclerHeadersDecoration headersDecoration = new StickyRecyclerHeadersDecoration(recordAdapter);
        recyclerView.addItemDecoration(headersDecoration);
        recyclerView.setAdapter(recordAdapter);
        recyclerView.setDefaultOnRefreshListener(this);
        recyclerView.disableLoadmore();


        // The loading dialog shown here is dismissed by hideDialog in getRecordsFail,
        // getOpenDoorRecords or getWarningRecords, whichever callback arrives.
        if(DeviceUtil.havePermission(deviceResult,"checklogs")) {
            showDialog();
			LgUtil.d(TAG,"========getRecords  3===============");
            lockRecordPresenter.getRecords(deviceResult, null, null);
        } else {
            MyToast.show(getActivity().getApplicationContext(), "您无此权限", false);
        }


    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        // Unchecked cast to the caller's generic type P.
        return (P) new LockRecordPresenter();
    }

    @OnClick({R.id.ib_back, R.id.ib_setting, R.id.iv_sensor_status, R.id.btn_sos})
    public void onViewClicked(View view) {
        // The settings and warning screens both get the device under "extra_data", the same key
        // onActivityCreated reads.
        switch (view.getId()) {
            case R.id.ib_back:
                getActivity().finish();
                break;
            case R.id.ib_setting:
                Intent intent = new Intent(getActivity(), DeviceSettingActivity.class);
                intent.putExtra("extra_data", deviceResult);
                startActivity(intent);
                break;
            case R.id.iv_sensor_status:
                // Tapping the icon does nothing unless the last warning result put the lock in the
                // alert state.
                if (isAlert) {
                    Intent intent2 = new Intent(view.getContext(), LockWarningActivity.class);
                    intent2.putExtra("extra_data", deviceResult);
                    startActivity(intent2);
                }
                break;
            case R.id.btn_sos:
                // The dispatcher calls callPolice at once if CALL_PHONE is held and otherwise
                // requests it.
                LockRecordsFragmentPermissionsDispatcher.callPoliceWithCheck(this);
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 视图解绑后控件已为空
        if (ivSensorStatus == null) {
            return;
        }
        // Stops an alert animation that getWarningRecords may have left running.
        Drawable drawable = ivSensorStatus.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            if (((AnimationDrawable) drawable).isRunning()) {
                ((AnimationDrawable) drawable).stop();
            }
        }

    }

    @Override
    public void getRecordsFail(String msg) {
        // A failure only clears the spinner and dialog; the list and status icon keep their
        // previous contents.
        recyclerView.setRefreshing(false);
        MyToast.show(getActivity().getApplicationContext(), msg, false);
        hideDialog();

    }

    @Override
    public void getOpenDoorRecords(ArrayList<LockRecordResult> lockOpenRecordResults) {
        hideDialog();
        llStatus.setVisibility(View.VISIBLE);
        recyclerView.setRefreshing(false);
        ArrayList<LockRecordResult> list = new ArrayList<>();
        // 排序
        Collections.sort(lockOpenRecordResults, new Comparator<LockRecordResult>() {
            @Override
            public int compare(LockRecordResult lhs, LockRecordResult rhs) {
                if (rhs.getLongTime() == null || lhs.getLongTime() == null) {
                    return 0;
                }
                return rhs.getLongTime().compareTo(lhs.getLongTime());
            }
        });
        for (LockRecordResult lockOpenRecordResult : lockOpenRecordResults) {
            // Only records whose device id matches this device reach the list, so the adapter
            // shows a single lock's history. Nickname example: "Front" becomes "Front锁", while
            // "Front锁" stays unchanged.
            if (deviceResult.getDeviceid().equals(lockOpenRecordResult.getDeviceid())) {
                //本设备的记录:昵称以"锁"结尾,并加入列表
                String nickName;
                if (deviceResult.getNickname().endsWith("锁")) {
                    nickName = deviceResult.getNickname();
                } else {
                    nickName = deviceResult.getNickname() + "锁";
                }
                lockOpenRecordResult.setNickName(nickName);
                list.add(lockOpenRecordResult);
            } else {//其他设备的记录:只设置昵称,不加入列表
                lockOpenRecordResult.setNickName(deviceResult.getNickname());
            }

        }
        // Clears the shared records list through the adapter, then inserts the filtered list, so a
        // refresh replaces the list rather than appending to it.
        recordAdapter.removeAllInternal(records);
        recordAdapter.insertInternal(list, records);

    }

    @Override
    public void getWarningRecords(ArrayList<LockRecordResult> results) {
        hideDialog();
        llStatus.setVisibility(View.VISIBLE);
        recyclerView.setRefreshing(false);
        // The alert flag, SOS button, icon visibility and any running animation are all reset
        // first, so each result decides the state from scratch.
        isAlert = false;
        // 排序 最上面显示最新数据
        Collections.sort(results, new Comparator<LockRecordResult>() {
            @Override
            public int compare(LockRecordResult o1, LockRecordResult o2) {
                // 时间降序排序 将最近时间排在最前面
                if (o2.getLongTime() == null || o1.getLongTime() == null) {
                    return 0;
                }
                return o2.getLongTime().compareTo(o1.getLongTime());
            }
        });
        btnSos.setVisibility(View.GONE);
        ivSensorStatus.setVisibility(View.VISIBLE);
        Drawable drawable = ivSensorStatus.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }

        // No warnings at all shows the normal online image and leaves isAlert false.
        if (results.size() == 0) {
            ivSensorStatus.setImageResource(R.drawable.smoke_online);//平常在线状态图片
            return;
        }
        // After the descending sort, the first element is the newest warning.
        LockRecordResult result = results.get(0);
        long currentTimeMillis = System.currentTimeMillis();
        // The window is 10*60*1000 = 600000 ms. A warning 5 minutes old differs by 300000 and
        // raises the alert; one 11 minutes old differs by 660000 and shows the online image.
        if (currentTimeMillis - result.getLongTime() <= 10 * 60 * 1000) {
            btnSos.setVisibility(View.VISIBLE);//10分钟报警显示
            ivSensorStatus.setImageResource(R.drawable.sensor_alert_anim);//报警
            // The cast expects sensor_alert_anim to load as an AnimationDrawable.
            AnimationDrawable drawable1 = (AnimationDrawable) ivSensorStatus.getDrawable();
            drawable1.start();
            isAlert = true;
        } else {
            ivSensorStatus.setImageResource(R.drawable.smoke_online);//平常在线状态图片
        }
    }

    /**
     * Left empty; the alert state here comes only from getWarningRecords.
     */
    @Override
    public void isAlert(boolean isWarn) {

    }

    @Override
    public void onRefresh() {
        // Without permission no callback will arrive, so the spinner started by the pull gesture
        // is stopped here directly.
        if(DeviceUtil.havePermission(deviceResult,"checklogs")) {
            LgUtil.d(TAG,"onRefresh");
            LgUtil.d(TAG,"========getRecords  4===============");
            lockRecordPresenter.getRecords(deviceResult, null, null);
        } else {
            recyclerView.setRefreshing(false);
            MyToast.show(getActivity().getApplicationContext(), "您无此权限", false);
        }
    }

    @NeedsPermission(Manifest.permission.CALL_PHONE)
    void callPolice() {
        // The number to call is chosen by DeviceUtil from the device type.
        IntentUtils.goCall(getActivity(), DeviceUtil.getCallPolicePhone(deviceResult.getDevicetype()));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the dispatcher can match its request code and call callPolice,
        // callDenied or callDeniedNever.
        LockRecordsFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Called when CALL_PHONE is denied but may still be asked for again.
     */
    @OnPermissionDenied(Manifest.permission.CALL_PHONE)
    void callDenied() {
        MyToast.show(getActivity().getApplicationContext(), "请允许拨打电话权限", false);
    }

    @OnNeverAskAgain(Manifest.permission.CALL_PHONE)
    void callDeniedNever() {
        MyToast.show(getActivity().getApplicationContext(), "请允许拨打电话权限", false);
    }

}
