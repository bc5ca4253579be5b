/*
 * Shows one device's warning records in a pull-to-refresh list and keeps the newest warning time
 * per device in the local database. onActivityCreated runs its steps in a fixed order: presenter,
 * list views, spinner, then the first getRecords request for the device in the arguments.
 * onRefresh repeats that request. Rows arrive through the LockRecordContract.View methods:
 * getWarningRecords sorts them newest first, replaces the shared records list through the adapter
 * and writes the top time to the device's WarningLockResult row.
 */
package com.pelretra.belnevia.devices.bracelet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.adapter.WarningRecordAdapter;
import com.pelretra.belnevia.base.BaseFragment;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.LockRecordResult;
import com.pelretra.belnevia.bean.result.WarningLockResult;
import com.pelretra.belnevia.database.DaoManager;
import com.pelretra.belnevia.database.WarningLockResultDao;
import com.pelretra.belnevia.devices.lock.contract.LockRecordContract;
import com.pelretra.belnevia.devices.lock.presenter.LockRecordPresenter;
import com.pelretra.log.LgUtil;
import com.pelretra.ultimaterecyclerview.UltimateRecyclerView;
import com.pelretra.ultimaterecyclerview.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class BraceletWarningRecordFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener
        , LockRecordContract.View {


    private static final String TAG = "BraceletWarningRecordFragment";

    /**
     * initPresenter casts getDefaultPresenter() to LockRecordPresenter, so any other type returned
     * here would fail that cast.
     */
    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        LockRecordPresenter enclosurePresenter = new LockRecordPresenter();
        return (P) enclosurePresenter;
    }

    @BindView(R.id.recycler_view)
    UltimateRecyclerView recyclerView;

    Unbinder unbinder;
    private WarningRecordAdapter recordAdapter;
    /**
     * Passed to the adapter's constructor and used as the target of removeAllInternal and
     * insertInternal; getWarningRecords then reads its first element to find the newest time.
     */
    private ArrayList<LockRecordResult> records = new ArrayList<LockRecordResult>();
    private LockRecordPresenter lockRecordPresenter;
    /**
     * Set from the arguments in initData before the first request; its device id is the key of the
     * stored WarningLockResult row.
     */
    private DeviceResult result;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lock_warning_record_layout_fragment, null);
        unbinder = ButterKnife.bind(this, view);
        return view;

    }

    /**
     * The order matters: initData uses lockRecordPresenter, and the adapter must exist before rows
     * come back. setRefreshing(true) keeps the spinner on until a result or failure callback turns
     * it off.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initPresenter();
        initView();
        recyclerView.setRefreshing(true);
        initData();
    }

    private void initData() {
        // Without an arguments bundle this throws NullPointerException; a missing "extra_data"
        // leaves result null, which fails later when its device id is read.
        result= getArguments().getParcelable("extra_data");
        LgUtil.d(TAG,"========getRecords  1===============");
        lockRecordPresenter.getRecords(result,null,null);
    }

    private void initPresenter() {
        lockRecordPresenter = (LockRecordPresenter) getDefaultPresenter();
    }

    /**
     * Sticky headers are drawn from the same adapter that holds the rows, and load-more is off, so
     * pull-to-refresh is the only way to reload.
     */
    private void initView() {
        recyclerView.setItemAnimator(null);
        recordAdapter = new WarningRecordAdapter(records);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        final StickyRecyclerHeadersDecoration stickyRecyclerHeadersDecoration = new StickyRecyclerHeadersDecoration(recordAdapter);
        recyclerView.addItemDecoration(stickyRecyclerHeadersDecoration);
        recyclerView.setAdapter(recordAdapter);
        recyclerView.setDefaultOnRefreshListener(this);
        recyclerView.enableDefaultSwipeRefresh(true);
        recyclerView.disableLoadmore();
    }

    @Override
    public void onRefresh() {
        LgUtil.d(TAG,"========getRecords  2===============");
        lockRecordPresenter.getRecords(result,null,null);
    }

    @Override
    public void getRecordsFail(String msg) {
        recyclerView.setRefreshing(false);
        MyToast.show(getActivity().getApplicationContext(), msg, false);
    }

    /**
     * Open-door rows are not shown in this list; this callback only stops the spinner.
     */
    @Override
    public void getOpenDoorRecords(ArrayList<LockRecordResult> list) {
        recyclerView.setRefreshing(false);
    }
    @Override
    public void isAlert(boolean isAlert){}

    /**
     * The sort changes the caller's list in place. Example: times 100, 300, 200 become 300, 200,
     * 100, so records.get(0) is the newest. A null getLongTime makes compareTo throw
     * NullPointerException.
     */
    @Override
    public void getWarningRecords(ArrayList<LockRecordResult> list) {
        recyclerView.setRefreshing(false);
        // 按时间降序
        Collections.sort(list, new Comparator<LockRecordResult>() {
            @Override
            public int compare(LockRecordResult o1, LockRecordResult o2) {
                return o2.getLongTime().compareTo(o1.getLongTime());
            }
        });
        // Removing before inserting replaces the rows instead of appending, so a refresh does not
        // show duplicates.
        recordAdapter.removeAllInternal(records);
        recordAdapter.insertInternal(list, records);
        // A time is stored only when at least one row exists and the newest time is positive; an
        // empty result leaves the stored row as it was.
        if (records.size()>0&& records.get(0).getLongTime()>0){
            Long newTimes=records.get(0).getLongTime();
            // unique() returns null when no row has this device id and throws when more than one
            // does; updating or inserting below keeps one stored time per device.
            WarningLockResult result1 = DaoManager.getInstance().getDaoSession().getWarningLockResultDao().queryBuilder()
                    .where(WarningLockResultDao.Properties.DeviceId.eq(result.getDeviceid())).unique();
            if (result1!=null){
                result1.setTime(newTimes);
                DaoManager.getInstance().getDaoSession().getWarningLockResultDao().update(result1);
            }else {
                WarningLockResult warningLockResult=new WarningLockResult();
                warningLockResult.setDeviceId(result.getDeviceid());
                warningLockResult.setTime(newTimes);
                DaoManager.getInstance().getDaoSession().getWarningLockResultDao().insert(warningLockResult);
            }
        }
    }
}
