/*
 * Shows every warning record of a device in a list that reloads on swipe, with no filtering. The
 * DeviceResult under "extra_data" is sent to LockRecordPresenter unchanged, and replies come back
 * through the LockRecordContract.View callbacks. getWarningRecords sorts newest first and replaces
 * all rows in WarningRecordNewAdapter, whose sticky headers come from the same adapter. It then
 * saves the newest record's time, divided by 1000, per device in the WarningLockResult table.
 */
package com.pelretra.belnevia.devices.nblock;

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
import com.pelretra.belnevia.adapter.WarningRecordNewAdapter;
import com.pelretra.belnevia.base.BaseFragment;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.LockRecordResult;
import com.pelretra.belnevia.bean.result.WarningLockResult;
import com.pelretra.belnevia.database.DaoManager;
import com.pelretra.belnevia.database.WarningLockResultDao;
import com.pelretra.belnevia.devices.lock.contract.LockRecordContract;
import com.pelretra.belnevia.devices.lock.presenter.LockRecordPresenter;
import com.pelretra.ultimaterecyclerview.UltimateRecyclerView;
import com.pelretra.ultimaterecyclerview.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class NbLockWarningRecordNewFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, LockRecordContract.View {
    Unbinder unbinder;
    @BindView(R.id.recycler_view)
    UltimateRecyclerView recyclerView;

    private DeviceResult result;
    private LockRecordPresenter lockRecordPresenter;
    private WarningRecordNewAdapter recordAdapter;
    /**
     * The adapter gets this list at construction and again in removeAllInternal and
     * insertInternal; its first item is read as the newest record after each reply.
     */
    private ArrayList<LockRecordResult> records = new ArrayList<>();


    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new LockRecordPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lock_warning_record_layout_new_fragment, null);
        // Binding must come before onActivityCreated, because initView and the callbacks use
        // recyclerView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter and adapter must be ready before initData starts a request whose reply
        // fills the list.
        initPresenter();
        initView();
        // The spinner shows until getRecordsFail, getOpenDoorRecords or getWarningRecords calls
        // setRefreshing(false).
        recyclerView.setRefreshing(true);

        initData();
    }

    private void initData() {
        // Requires a DeviceResult under "extra_data"; if no arguments were set, getArguments() is
        // null and this throws.
        result = getArguments().getParcelable("extra_data");
        // No log type is set here, so the request goes out with whatever the passed DeviceResult
        // holds.
        lockRecordPresenter.getRecords(result, null, null);
    }

    private void initPresenter() {
        lockRecordPresenter = (LockRecordPresenter) getDefaultPresenter();
    }

    private void initView() {
        recyclerView.setItemAnimator(null);
        recordAdapter = new WarningRecordNewAdapter(records);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        StickyRecyclerHeadersDecoration stickyRecyclerHeadersDecoration = new StickyRecyclerHeadersDecoration(recordAdapter);
        recyclerView.addItemDecoration(stickyRecyclerHeadersDecoration);
        recyclerView.setAdapter(recordAdapter);
        recyclerView.setDefaultOnRefreshListener(this);
        recyclerView.enableDefaultSwipeRefresh(true);
        // With load-more off, swipe refresh through onRefresh is the only reload path.
        recyclerView.disableLoadmore();
    }

    @Override
    public void onRefresh() {
        // Reuses the result stored by initData, so a refresh before initData ran would pass null.
        lockRecordPresenter.getRecords(result, null, null);
    }

    @Override
    public void getRecordsFail(String info) {
        recyclerView.setRefreshing(false);
        MyToast.show(getActivity().getApplicationContext(), info, false);
    }

    @Override
    public void getOpenDoorRecords(ArrayList<LockRecordResult> vistList) {
        // Only stops the spinner; open-door records are not shown on this screen.
        recyclerView.setRefreshing(false);

    }

    @Override
    public void getWarningRecords(ArrayList<LockRecordResult> vistList) {
        recyclerView.setRefreshing(false);
        // newest first
        Collections.sort(vistList, new Comparator<LockRecordResult>() {
            @Override
            public int compare(LockRecordResult lhs, LockRecordResult rhs) {
                // Descending by getLongTime: 5, 9, 7 become 9, 7, 5. A null time would throw in
                // compareTo.
                return rhs.getLongTime().compareTo(lhs.getLongTime());
            }
        });
        // Old rows go first, so each reply replaces the list rather than adding duplicates.
        recordAdapter.removeAllInternal(records);
        recordAdapter.insertInternal(vistList, records);
        // remember the time of the newest warning for this device
        if (records.size() > 0 && records.get(0).getLongTime() > 0) {
            // Integer division, e.g. 1234567999 becomes 1234567.
            Long time = records.get(0).getLongTime() / 1000;
            WarningLockResult warningLockResult = DaoManager.getInstance().getDaoSession().getWarningLockResultDao().queryBuilder().where(WarningLockResultDao.Properties.DeviceId.eq(result.getDeviceid())).unique();
            // Update when a row for this device id exists, insert otherwise, so this code keeps
            // one row per device as unique() expects.
            if (null != warningLockResult) {
                warningLockResult.setTime(time);
                DaoManager.getInstance().getDaoSession().getWarningLockResultDao().update(warningLockResult);
            } else {
                warningLockResult = new WarningLockResult();
                warningLockResult.setDeviceId(result.getDeviceid());
                warningLockResult.setTime(time);
                DaoManager.getInstance().getDaoSession().getWarningLockResultDao().insert(warningLockResult);
            }


        }

    }

    @Override
    public void isAlert(boolean isalert) {
    }

}
