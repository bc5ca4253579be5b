/*
 * Lists one lock's warning records and stores the newest warning time per device in the local
 * database. onCreate binds the views, gets a LockRecordPresenter, sets up a sticky-header list,
 * shows the refresh spinner and requests records for the device read from the intent's
 * "extra_data"; pull-to-refresh repeats that request. The presenter answers through
 * LockRecordContract.View: getWarningRecords sorts newest first, replaces the list contents and
 * writes the newest time into a WarningLockResult row for the device, while the other callbacks
 * only stop the spinner or show an error.
 */
package com.pelretra.belnevia.devices.lock;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.adapter.WarningRecordAdapter;
import com.pelretra.belnevia.base.BaseActivity;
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

public class LockWarningActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LockRecordContract.View {
    private static final String TAG = "LockWarningActivity";
    @BindView(R.id.recycler_view)
    UltimateRecyclerView recyclerView;

    private LockRecordPresenter lockRecordPresenter;
    private ArrayList<LockRecordResult> records = new ArrayList<>();
    private WarningRecordAdapter recordAdapter;
    /**
     * The device from the intent, set in initData after initView has run; every fetch uses it, and
     * its device id is the database key.
     */
    private DeviceResult result;

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new LockRecordPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lock_warning_record_layout_aty, true);
        ButterKnife.bind(this);
        initPresenter();
        initView();
        // The spinner is shown before the first fetch, and whichever callback answers turns it
        // off.
        recyclerView.setRefreshing(true);
        initData();

    }

    private void initData() {
        result = (DeviceResult) getIntent().getParcelableExtra("extra_data");
        LgUtil.d(TAG,"========getRecords  5===============");
        lockRecordPresenter.getRecords(result, null, null);
    }

    private void initPresenter() {
        lockRecordPresenter = (LockRecordPresenter) getDefaultPresenter();
    }

    private void initView() {
        recyclerView.setItemAnimator(null);
        recordAdapter = new WarningRecordAdapter(records);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        StickyRecyclerHeadersDecoration headersDecoration = new StickyRecyclerHeadersDecoration(recordAdapter);
        recyclerView.addItemDecoration(headersDecoration);
        recyclerView.setAdapter(recordAdapter);
        recyclerView.setDefaultOnRefreshListener(this);
        // With swipe refresh enabled, the pull gesture calls onRefresh, which repeats the same
        // fetch for the device.
        recyclerView.enableDefaultSwipeRefresh(true);
        recyclerView.disableLoadmore();
    }

    @OnClick(R.id.ib_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void onRefresh() {
        LgUtil.d(TAG,"========getRecords  6===============");
        lockRecordPresenter.getRecords(result, null, null);
    }

    @Override
    public void getRecordsFail(String errorMsg) {
        recyclerView.setRefreshing(false);
        MyToast.show(getApplicationContext(), errorMsg, false);
    }

    @Override
    public void getOpenDoorRecords(ArrayList<LockRecordResult> lockOpenRecordResults) {
        // Open-door records are not shown on this screen; the callback only stops the spinner.
        recyclerView.setRefreshing(false);
    }

    @Override
    public void getWarningRecords(ArrayList<LockRecordResult> results) {
        recyclerView.setRefreshing(false);
        // 排序
        Collections.sort(results, new Comparator<LockRecordResult>() {
            @Override
            public int compare(LockRecordResult lhs, LockRecordResult rhs) {
                return rhs.getLongTime().compareTo(lhs.getLongTime());
            }
        });
        // The adapter clears the shared records list and refills it from results, so the check
        // below reads the sorted warnings through records.
        recordAdapter.removeAllInternal(records);
        recordAdapter.insertInternal(results, records);

        // Only a non-empty list whose newest time is positive is stored. The device id keys a
        // single row: if one exists its time is overwritten, otherwise a new row is inserted. For
        // example, a newer warning time T replaces the stored time for that device. greenDAO's
        // unique() returns null when no row matches.
        if(records.size() > 0 && records.get(0).getLongTime() > 0){
            Long time = records.get(0).getLongTime();
            WarningLockResult warningLockResult = DaoManager.getInstance().getDaoSession().getWarningLockResultDao().queryBuilder().where(WarningLockResultDao.Properties.DeviceId.eq(result.getDeviceid())).unique();
            if(warningLockResult != null){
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

    /**
     * Left empty; this screen has no alert indicator.
     */
    @Override
    public void isAlert(boolean isWarn) {

    }
}
