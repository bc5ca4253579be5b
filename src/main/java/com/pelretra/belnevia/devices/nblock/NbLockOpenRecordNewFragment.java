/*
 * Lists a lock's open-door records in a sticky-header list that reloads in full on swipe refresh,
 * with no paging. Once the activity is created, it gets the presenter and the DeviceResult
 * argument, builds the adapter over the records list, then asks LockRecordPresenter for records
 * with a null count and offset. Each getOpenDoorRecords response clears the list and inserts every
 * returned record without filtering. It then writes the first record's time, divided by 1000, into
 * all WarningLockResult rows stored for the device. A failure stops the refresh spinner and shows
 * the message.
 */
package com.pelretra.belnevia.devices.nblock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.pelretra.btlib.bluetooth.BlueDataUtils;
import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.adapter.OpenDoorRecordsNewAdapter;
import com.pelretra.belnevia.base.BaseFragment;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.LockRecordResult;
import com.pelretra.belnevia.bean.result.WarningLockResult;
import com.pelretra.belnevia.database.DaoManager;
import com.pelretra.belnevia.database.WarningLockResultDao;
import com.pelretra.belnevia.devices.lock.contract.LockRecordContract;
import com.pelretra.belnevia.devices.lock.presenter.LockRecordPresenter;
import com.pelretra.belnevia.utils.DeviceUtil;
import com.pelretra.log.LgUtil;
import com.pelretra.ultimaterecyclerview.UltimateRecyclerView;
import com.pelretra.ultimaterecyclerview.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.List;

public class NbLockOpenRecordNewFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, LockRecordContract.View {
    Unbinder unbinder;
    @BindView(R.id.recycler_view)
    UltimateRecyclerView recyclerView;
    private OpenDoorRecordsNewAdapter recordAdapter;
    private LockRecordPresenter lockRecordPresenter;
    /**
     * The adapter is built over this list, and removeAllInternal and insertInternal are passed it,
     * so it holds exactly what is shown.
     */
    private ArrayList<LockRecordResult> records = new ArrayList<>();
    private DeviceResult deviceResult;
    private String TAG="NbLockOpenRecordNewFragment";
    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new LockRecordPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lock_warning_record_layout_new_fragment, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter and the device are set before initView and initData, because the adapter
        // needs the device and initData sends a request through the presenter.
        initPresenter();
        deviceResult = getArguments().getParcelable("extra_data");

        initView();
        initData();
    }

    private void initData() {
        LgUtil.d(TAG,"initData");
        LgUtil.d(TAG, "========getRecords  14===============");
        // Count and offset are both null and no log type is set here, so the request uses the
        // DeviceResult exactly as it arrived in the arguments.
        lockRecordPresenter.getRecords(deviceResult, null, null);
    }

    private void initPresenter() {
        lockRecordPresenter = (LockRecordPresenter) getDefaultPresenter();
    }

    private void initView() {
        recordAdapter = new OpenDoorRecordsNewAdapter(records, deviceResult);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        StickyRecyclerHeadersDecoration stickyRecyclerHeadersDecoration =
                new StickyRecyclerHeadersDecoration(recordAdapter);
        recyclerView.addItemDecoration(stickyRecyclerHeadersDecoration);
        recyclerView.setAdapter(recordAdapter);
        recyclerView.setDefaultOnRefreshListener(this);
        recyclerView.enableDefaultSwipeRefresh(true);
        // Load-more is off and no scroll listener is added, so a swipe refresh is the only way to
        // reload.
        recyclerView.disableLoadmore();
    }

    @Override
    public void onRefresh() {
        // A Bluetooth heartbeat is written only when a binder exists, and then the same request as
        // initData is sent again.
        if (DeviceUtil.getBluetoothBinder()!=null){
            DeviceUtil.getBluetoothBinder().writeBluetoothData(BlueDataUtils.getHeartbeat());
        }
        LgUtil.d(TAG, "========getRecords  13===============");
        lockRecordPresenter.getRecords(deviceResult, null, null);
    }

    @Override
    public void getRecordsFail(String msg) {
        // Stops the refresh spinner so that a failed request does not leave it spinning.
        recyclerView.setRefreshing(false);
        MyToast.show(getActivity().getApplicationContext(), msg, false);
    }

    /**
     * Warning records are not shown on this page, so the callback does nothing.
     */
    @Override
    public void getWarningRecords(ArrayList<LockRecordResult> dataList) {

    }

    @Override
    public void getOpenDoorRecords(ArrayList<LockRecordResult> dataList) {
        recyclerView.setRefreshing(false);
        // Every response replaces the list: for example, if 30 records are shown and 12 come back,
        // 12 are shown afterwards, including records with equal times.
        recordAdapter.removeAllInternal(records);
        for (int i = 0; i < dataList.size(); i++) {
            LgUtil.d("NbLockOpenRecordFragment", ":JSon=" + new Gson().toJson(dataList.get(i)));
        }
        recordAdapter.insertInternal(dataList, records);
        // Runs only when the list is not empty and the first record's getLongTime is positive; for
        // example, 5000 becomes 5 and is written into every WarningLockResult row whose DeviceId
        // matches this device.
        if (records.size() > 0 && records.get(0).getLongTime() > 0) {
            Long longTime = records.get(0).getLongTime() / 1000;
            List<WarningLockResult> unique = DaoManager.getInstance().getDaoSession().getWarningLockResultDao().queryBuilder().where(
                    WarningLockResultDao.Properties.DeviceId.eq(deviceResult.getDeviceid())
            ).list();
            LgUtil.d("NbLockOpenRecordFragment", ":unique.size()=" + unique.size());
            if (unique != null) {
                for (int i = 0; i < unique.size(); i++) {
                    LgUtil.d("NbLockOpenRecordFragment", ":unique.toJSON=" + new Gson().toJson(unique.get(i)));
                    unique.get(i).setTime(longTime);
                    DaoManager.getInstance().getDaoSession().getWarningLockResultDao().update(unique.get(i));
                }
            } else {
                WarningLockResult warningLockResult = new WarningLockResult();
                warningLockResult.setDeviceId(deviceResult.getDeviceid());
                warningLockResult.setTime(longTime);

            }
        }
    }

    /**
     * Alert state is not used on this page.
     */
    @Override
    public void isAlert(boolean isAlert) {

    }
}
