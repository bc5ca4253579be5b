/*
 * Drives one sensor's record page. onActivityCreated reads the DeviceResult from the arguments,
 * wires the adapter and the refresh listener, then calls onRefresh. onRefresh asks SensorPresenter
 * for records only when the device grants "checklogs". showRecord puts the reply into the shared
 * records list through fillRecords, then sets the status icon and SOS button from the age of the
 * newest alarm. The Butter Knife binding lives from onCreateView to onDestroyView.
 */
package com.pelretra.belnevia.devices.sensor;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseFragment;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.SensorRecordResult;
import com.pelretra.belnevia.devices.DeviceSettingActivity;
import com.pelretra.belnevia.devices.sensor.contract.SensorContract;
import com.pelretra.belnevia.devices.sensor.presenter.SensorPresenter;
import com.pelretra.belnevia.utils.DeviceUtil;
import com.pelretra.belnevia.utils.IntentUtils;
import com.pelretra.ultimaterecyclerview.UltimateRecyclerView;
import com.pelretra.ultimaterecyclerview.UltimateViewAdapter;
import com.pelretra.ultimaterecyclerview.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Page of a smoke, water, window or infrared sensor: its alarm records newest first, the status
 * icon (alarming while the newest record is an alarm of the last 10 minutes, with SOS) and the
 * settings button.
 */
public class SensorRecordsFragment extends BaseFragment implements SensorContract.View, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Lets onRequestPermissionsResult recognise the CALL_PHONE request.
     */
    private static final int REQUEST_CALL = 12;
    /**
     * 10 * 60 * 1000 = 600000 ms; an alarm older than this no longer shows as active.
     */
    private static final long ALERT_MILLIS = 10 * 60 * 1000;

    @BindView(R.id.ib_back)
    ImageButton ibBack;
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
     * Non-null only between onCreateView and onDestroyView; showRecord checks it to ignore replies
     * that arrive after teardown.
     */
    private Unbinder bind;
    protected DeviceResult deviceResult;
    protected UltimateViewAdapter adapter;
    private SensorContract.Presenter presenter;
    /**
     * Owned here and shared by reference with the adapter, which renders it directly; fillRecords
     * replaces its contents in place.
     */
    private ArrayList<SensorRecordResult.LogRecord> records = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sensor_records_layout_aty, null);
        bind = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no arguments or no device, the method returns before the presenter, views and
        // adapter are set up.
        if (getArguments() != null) {
            deviceResult = getArguments().getParcelable("extra_data");
        }
        if (deviceResult == null) {
            return;
        }
        presenter = (SensorContract.Presenter) getDefaultPresenter();
        // The back button shows by default; a host passes showBack false to hide it.
        ibBack.setVisibility(getArguments().getBoolean("showBack", true) ? View.VISIBLE : View.GONE);
        tvTitle.setText(deviceResult.getNickname());
        deviceName.setText(DeviceUtil.getDeviceNameByType(deviceResult.getDevicetype()));
        adapter = createAdapter();
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new StickyRecyclerHeadersDecoration(adapter));
        recyclerView.setAdapter(adapter);
        recyclerView.setDefaultOnRefreshListener(this);
        // Only pull-to-refresh is used: the model sends the same fixed window on every call, so
        // there is nothing further to load.
        recyclerView.disableLoadmore();
        onRefresh();
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new SensorPresenter();
    }

    protected UltimateViewAdapter createAdapter() {
        return new SensorRecordsAdapter(deviceResult.getNickname(), deviceResult.getDevicetype(), records);
    }

    /**
     * Shows the records of the reply, newest first, and returns the time of the newest one when it
     * is an alarm (warning type "1"), else 0.
     */
    protected long fillRecords(ArrayList data) {
        // Every reply element is cast to SensorRecordResult and its loglist flattened; a null
        // loglist adds nothing.
        ArrayList<SensorRecordResult.LogRecord> list = new ArrayList<>();
        for (Object result : data) {
            if (((SensorRecordResult) result).getLoglist() != null) {
                list.addAll(((SensorRecordResult) result).getLoglist());
            }
        }
        // Sorts by createdat, newest first, so index 0 is the newest: 2000 sorts before 1000.
        Collections.sort(list, new Comparator<SensorRecordResult.LogRecord>() {
            @Override
            public int compare(SensorRecordResult.LogRecord o1, SensorRecordResult.LogRecord o2) {
                return Long.compare(o2.getCreatedat(), o1.getCreatedat());
            }
        });
        // Old rows are removed and the sorted ones inserted through the adapter's helpers, which
        // edit the shared list; afterwards records holds exactly the sorted list.
        adapter.removeAllInternal(records);
        adapter.insertInternal(list, records);
        // Only the newest record counts. A newest "17" at 5000 with an older "1" at 4000 gives 0,
        // so a newer non-alarm record hides an older alarm.
        return records.size() > 0 && "1".equals(records.get(0).getWarningtype()) ? records.get(0).getCreatedat() : 0;
    }

    @Override
    public void onRefresh() {
        // Without the checklogs permission no request is sent; the spinner stops and a toast is
        // shown instead.
        if (DeviceUtil.havePermission(deviceResult, "checklogs")) {
            showDialog();
            presenter.getRecords(deviceResult);
        } else {
            recyclerView.setRefreshing(false);
            MyToast.show(getActivity().getApplicationContext(), "您无此权限", false);
        }
    }

    @Override
    public void showRecord(ArrayList data) {
        hideDialog();
        // The dialog is hidden in every case; after onDestroyView bind is null, so a late reply
        // touches no views.
        if (bind == null || tvTitle == null) {
            return;
        }
        recyclerView.setRefreshing(false);
        llStatus.setVisibility(View.VISIBLE);
        // The running animation is stopped before the image is replaced, so the old drawable is
        // not left animating.
        Drawable drawable = ivSensorStatus.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
        long alarmTime = fillRecords(data);
        // An alarmTime of 0 means no alarm. Otherwise the alarm must be at most 600000 ms old:
        // nine minutes shows SOS and the animation, eleven minutes the normal icon.
        if (alarmTime > 0 && System.currentTimeMillis() - alarmTime <= ALERT_MILLIS) {
            btnSos.setVisibility(View.VISIBLE);
            ivSensorStatus.setImageResource(R.drawable.sensor_alert_anim);
            ((AnimationDrawable) ivSensorStatus.getDrawable()).start();
        } else {
            btnSos.setVisibility(View.GONE);
            ivSensorStatus.setImageResource(R.drawable.smoke_online);
        }
    }

    @Override
    public void showFail(String msg) {
        hideDialog();
        // recyclerView is null after unbinding, so the spinner is only stopped while the views
        // exist.
        if (recyclerView != null) {
            recyclerView.setRefreshing(false);
        }
        MyToast.show(getActivity().getApplicationContext(), msg, false);
    }

    @Override
    public void isOnline(boolean online) {
    }

    @Override
    public void isSilent(boolean silent) {
    }

    @OnClick({R.id.ib_back, R.id.ib_setting, R.id.btn_sos})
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
            case R.id.btn_sos:
                // Dials at once if CALL_PHONE is already granted; otherwise it asks, and
                // onRequestPermissionsResult continues.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    callPolice();
                } else {
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CALL) {
            return;
        }
        // An empty grant array, as when the request is interrupted, counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callPolice();
        } else {
            MyToast.show(getActivity().getApplicationContext(), "请允许拨打电话权限", false);
        }
    }

    private void callPolice() {
        IntentUtils.goCall(getActivity(), DeviceUtil.getCallPolicePhone(deviceResult.getDevicetype()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Drawable drawable = ivSensorStatus.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
        bind.unbind();
        // Nulled so that showRecord can detect the destroyed view.
        bind = null;
    }
}
