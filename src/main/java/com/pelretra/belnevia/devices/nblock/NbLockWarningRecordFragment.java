/*
 * Shows a device's warning records in a list that reloads on swipe. After the activity is created,
 * the presenter is made, the list is wired to a WarningRecordAdapter with sticky headers, and a
 * first load starts for the DeviceResult passed under "extra_data", with its log type set to
 * "warning". The presenter answers through the LockRecordContract.View callbacks.
 * getWarningRecords sorts newest first, leaves out type "12" records and repeats of the previous
 * time, refills the records list through the adapter, and saves the newest record's time for the
 * device in the local database.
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

import com.google.gson.Gson;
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

public class NbLockWarningRecordFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, LockRecordContract.View {
    @BindView(R.id.recycler_view)
    UltimateRecyclerView recyclerView;
    Unbinder unbinder;
    private String TAG = "NbLockWarningRecordFragment";
    private DeviceResult result;
    private LockRecordPresenter lockRecordPresenter;
    private WarningRecordAdapter recordAdapter;
    /**
     * Given to the adapter at construction and passed again to removeAllInternal and
     * insertInternal; getWarningRecords reads its first item afterwards, so it must hold rows in
     * display order.
     */
    private ArrayList<LockRecordResult> records = new ArrayList<>();

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        // initPresenter casts getDefaultPresenter() to LockRecordPresenter, so the type made here
        // must stay LockRecordPresenter.
        return (P) new LockRecordPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lock_warning_record_layout_fragment, null);
        // Binding fills recyclerView, which initView and every callback use, so it must happen
        // before onActivityCreated runs.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: the presenter must exist before initData calls it, and the adapter must
        // be set before any reply tries to fill it.
        initPresenter();
        initView();
        // The spinner stays on until a callback calls setRefreshing(false).
        recyclerView.setRefreshing(true);

        initData();
    }

    private void initData() {
        // The arguments must carry a DeviceResult under "extra_data"; getArguments() is null if
        // none were set, and this line then throws.
        result = getArguments().getParcelable("extra_data");
        LgUtil.d(TAG, "========getRecords  11===============");
        // The log type is set on the same result object before every request; onRefresh repeats
        // it.
        result.setLogtype("warning");
        lockRecordPresenter.getRecords(result, null, null);
    }

    private void initPresenter() {
        lockRecordPresenter = (LockRecordPresenter) getDefaultPresenter();
    }

    private void initView() {
        recyclerView.setItemAnimator(null);
        recordAdapter = new WarningRecordAdapter(records);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        StickyRecyclerHeadersDecoration stickyRecyclerHeadersDecoration = new StickyRecyclerHeadersDecoration(recordAdapter);
        recyclerView.addItemDecoration(stickyRecyclerHeadersDecoration);
        recyclerView.setAdapter(recordAdapter);
        // Load-more is disabled below, so a swipe that calls onRefresh is the only way to reload.
        recyclerView.setDefaultOnRefreshListener(this);
        recyclerView.enableDefaultSwipeRefresh(true);
        recyclerView.disableLoadmore();
    }

    @Override
    public void onRefresh() {
        result.setLogtype("warning");
        lockRecordPresenter.getRecords(result, null, null);
    }

    @Override
    public void getRecordsFail(String info) {
        recyclerView.setRefreshing(false);
        MyToast.show(getActivity().getApplicationContext(), info, false);
    }

    @Override
    public void getOpenDoorRecords(ArrayList<LockRecordResult> vistList) {
        // Open-door replies only stop the spinner; this list shows warnings only.
        recyclerView.setRefreshing(false);

    }

    @Override
    public void getWarningRecords(ArrayList<LockRecordResult> vistList) {
        recyclerView.setRefreshing(false);
        // newest first
        Collections.sort(vistList, new Comparator<LockRecordResult>() {
            @Override
            public int compare(LockRecordResult lhs, LockRecordResult rhs) {
                // Comparing rhs to lhs sorts in descending order, e.g. times 100, 300, 200 become
                // 300, 200, 100.
                return rhs.getLongTime().compareTo(lhs.getLongTime());
            }
        });
        // Clears the old rows first so a refresh replaces the list instead of appending to it.
        recordAdapter.removeAllInternal(records);
        ArrayList<LockRecordResult> inlist = new ArrayList<>();
        ArrayList<LockRecordResult> outlist = new ArrayList<>();
        // With several records, each one after the first is compared with its neighbour in the
        // sorted list, not with the last kept one. Example: A (type 5), A (type 5), B (type 12), C
        // (type 3) gives inlist A, C and outlist A, B.
        if (vistList.size() > 1) {
            for (int i = 0; i < vistList.size(); i++) {
                if (i == 0) {
                    if (vistList.get(i).getWarningtype().equals("12")) {
                        outlist.add(vistList.get(i));
                    } else {
                        inlist.add(vistList.get(i));
                    }
                } else {
                    // entries with the same time as the previous one are put aside
                    if (vistList.get(i).getTime().equals(vistList.get(i - 1).getTime())) {
                        outlist.add(vistList.get(i));
                    } else {
                        if (vistList.get(i).getWarningtype().equals("12")) {
                            outlist.add(vistList.get(i));
                        } else {
                            inlist.add(vistList.get(i));
                        }


                    }
                }
            }
        } else {
            // With one record or none, only the type check applies; an empty reply leaves the list
            // empty.
            for (int i = 0; i < vistList.size(); i++) {
                if (vistList.get(i).getWarningtype().equals("12")) {
                    outlist.add(vistList.get(i));
                } else {
                    inlist.add(vistList.get(i));
                }
            }
        }
        LgUtil.d("NbLockOpenRecordFragment", "inlist =" + new Gson().toJson(inlist));
        LgUtil.d("NbLockOpenRecordFragment", "outlist =" + new Gson().toJson(outlist));
        // Only inlist reaches the screen; outlist is just logged.
        recordAdapter.insertInternal(inlist, records);

        // remember the time of the newest warning for this device
        if (records.size() > 0 && records.get(0).getLongTime() > 0) {
            // Integer division drops the remainder, e.g. 1234567999 becomes 1234567.
            Long time = records.get(0).getLongTime() / 1000;
            WarningLockResult warningLockResult = DaoManager.getInstance().getDaoSession().getWarningLockResultDao().queryBuilder().where(WarningLockResultDao.Properties.DeviceId.eq(result.getDeviceid())).unique();
            // An existing row for the device is updated, otherwise a new one is inserted, so this
            // code keeps at most one row per device id, as unique() expects.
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
