/*
 * Lists a lock's open-door records page by page in a sticky-header list, with swipe-to-refresh and
 * with more records loaded when the list is scrolled to the bottom. Once the activity is created,
 * it gets the presenter, reads the DeviceResult argument, builds the adapter over the records list
 * and asks LockRecordPresenter for the first page with log type "open". The presenter answers
 * through getOpenDoorRecords or getRecordsFail. getOpenDoorRecords drops any record whose time
 * equals the one just before it, then replaces the list when pagesNumber is 1 and appends
 * otherwise. It also writes the first record's time, divided by 1000, into the device's stored
 * WarningLockResult rows.
 */
package com.pelretra.belnevia.devices.nblock;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.pelretra.btlib.bluetooth.BlueDataUtils;
import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.VApplication;
import com.pelretra.belnevia.adapter.OpenDoorRecordsAdapter;
import com.pelretra.belnevia.base.BaseFragment;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.LockRecordResult;
import com.pelretra.belnevia.bean.result.WarningLockResult;
import com.pelretra.belnevia.database.DaoManager;
import com.pelretra.belnevia.database.WarningLockResultDao;
import com.pelretra.belnevia.devices.lock.contract.LockRecordContract;
import com.pelretra.belnevia.devices.lock.presenter.LockRecordPresenter;
import com.pelretra.belnevia.netcore.NetworkRecordlist;
import com.pelretra.belnevia.utils.DeviceUtil;
import com.pelretra.log.LgUtil;
import com.pelretra.ultimaterecyclerview.UltimateRecyclerView;
import com.pelretra.ultimaterecyclerview.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.List;

public class NbLockOpenRecordFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, LockRecordContract.View, OpenDoorRecordsAdapter.OnItemClickListener {
    Unbinder unbinder;
    @BindView(R.id.recycler_view)
    UltimateRecyclerView recyclerView;
    private OpenDoorRecordsAdapter recordAdapter;
    private LockRecordPresenter lockRecordPresenter;
    /**
     * The adapter is built over this list, and insertInternal and removeAllInternal are passed it,
     * so it holds exactly what is shown, and onItemClick reads the tapped record from it by
     * position.
     */
    private ArrayList<LockRecordResult> records = new ArrayList<>();
    private DeviceResult deviceResult;
    private ArrayList<LockRecordResult> list = new ArrayList<>();
    private String TAG = "NbLockOpenRecordFragment";
    private String imagedata;
    /**
     * Last page requested: 1 makes the next response replace the list, and higher values make it
     * append; the offset sent is pagesNumber times -20.
     */
    private int pagesNumber;

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new LockRecordPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lock_warning_record_layout_fragment, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter and the device are set before initView and initData, because initData
        // sends a request through the presenter and the adapter needs the device.
        initPresenter();
        deviceResult = getArguments().getParcelable("extra_data");
        initView();
        initData();
    }

    private void initData() {
        LgUtil.d(TAG, "========getRecords  9===============");
        // The log type is set on the same DeviceResult object that is passed to the request.
        deviceResult.setLogtype("open");
        // The first page asks for "20" with offset "-20", which is page 1 times -20.
        lockRecordPresenter.getRecords(deviceResult, "20", "-20");
        // Reset to 1 so that the response to this request replaces the list instead of appending
        // to it.
        pagesNumber = 1;
    }

    private void initPresenter() {
        lockRecordPresenter = (LockRecordPresenter) getDefaultPresenter();
    }

    private void initView() {
        LgUtil.d("NbLockOpenRecordFragment", "initView records =" + new Gson().toJson(records));
        recordAdapter = new OpenDoorRecordsAdapter(records, deviceResult);
        recordAdapter.addOnItemClickListener(this);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        StickyRecyclerHeadersDecoration stickyRecyclerHeadersDecoration =
                new StickyRecyclerHeadersDecoration(recordAdapter);
        recyclerView.addItemDecoration(stickyRecyclerHeadersDecoration);
        recyclerView.setAdapter(recordAdapter);
        recyclerView.setDefaultOnRefreshListener(this);
        recyclerView.enableDefaultSwipeRefresh(true);
        // The library's load-more is turned off, because paging is driven by the scroll listener
        // below.
        recyclerView.disableLoadmore();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    //大于0表示，正在向下滚动
                    if (!recyclerView.canScrollVertically(1)) {
                        //向下滑动到底部，加载下一页
                        LgUtil.d(TAG, " onScrolled   if =========================  到底了 =======================");
                        deviceResult.setLogtype("open");
                        // Example: after the first page pagesNumber is 1, so reaching the bottom
                        // makes it 2 and requests offset "-40", and the next time makes it 3 with
                        // offset "-60"; every downward scroll event that arrives at the bottom
                        // sends another request.
                        pagesNumber++;
                        LgUtil.d(TAG, " pagesNumber ==" + pagesNumber);
                        // This string is only logged, and the request below computes the same
                        // value again.
                        String offset = String.valueOf(pagesNumber * (-20));
                        LgUtil.d(TAG, " offset ==" + offset);
                        lockRecordPresenter.getRecords(deviceResult, "20", String.valueOf(pagesNumber * (-20)));
                        LgUtil.d(TAG, " onScrolled   if =========================  到底了  结束=======================");
                    } else {
                        LgUtil.d(TAG, " onScrolled   if =========================  没到底 =======================");
                    }
                } else if (dy < 0) {
                    // Upward scrolling only logs, and it tests the bottom edge with
                    // canScrollVertically(1) just like the downward branch.
                    if (!recyclerView.canScrollVertically(1)) {
                        LgUtil.d(TAG, " onScrolled  else if =========================  到顶了 =======================");
                    } else {
                        LgUtil.d(TAG, " onScrolled  else if =========================  没到顶 =======================");
                    }
                }


            }
        });
    }

    @Override
    public void onRefresh() {
        // A Bluetooth heartbeat is written only when a binder exists, and then the first page is
        // requested again with the same arguments as initData.
        if (DeviceUtil.getBluetoothBinder() != null) {
            DeviceUtil.getBluetoothBinder().writeBluetoothData(BlueDataUtils.getHeartbeat());
        }
        LgUtil.d(TAG, "========getRecords  10===============");
        deviceResult.setLogtype("open");
        lockRecordPresenter.getRecords(deviceResult, "20", "-20");
        pagesNumber = 1;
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
        for (int i = 0; i < dataList.size(); i++) {
            LgUtil.d("NbLockOpenRecordFragment", "inlist=" + new Gson().toJson(dataList.get(i)));
        }
        LgUtil.d("NbLockOpenRecordFragment", "datas.size() =" + dataList.size());
        // Records with the same time as the previous one are set aside as duplicates
        ArrayList<LockRecordResult> inlist= new ArrayList<LockRecordResult>();
        ArrayList<LockRecordResult> outlist= new ArrayList<LockRecordResult>();
        // Only neighbours are compared: for times T1, T1, T2, T1 the kept records are the first
        // T1, T2 and the last T1, and the second T1 goes to outlist.
        if (dataList.size()>1){
            for (int i = 0; i < dataList.size(); i++) {
                if (i ==0 ){
                    inlist.add(dataList.get(i));
                }else {
                    if(dataList.get(i).getTime().equals(dataList.get(i-1).getTime()) ) {
                            outlist.add(dataList.get(i));
                    }else {
                            inlist.add(dataList.get(i));
                    }
                }
            }
        }else {
            // A response with zero or one record is copied as is, because there is nothing to
            // compare.
            for (int i = 0; i < dataList.size(); i++) {
                inlist.add(dataList.get(i));
            }
        }
        // When at least one record is kept, the first one's devname and fpmodule are stored in the
        // NetworkRecordlist singleton.
        if (inlist.size() > 0) {
            LgUtil.d("NbLockOpenRecordFragment", "devname == " + inlist.get(0).getDevname());
            LgUtil.d("NbLockOpenRecordFragment", "fpmodule == " + inlist.get(0).getFpmodule());
            NetworkRecordlist.getInstance().setDevname(inlist.get(0).getDevname());
            NetworkRecordlist.getInstance().setFpmodule(inlist.get(0).getFpmodule());
        }
        try {
            // Page 1 clears the shown records before inserting, and later pages append and then
            // call notifyDataSetChanged to redraw the whole list; any exception from these adapter
            // calls is caught and ignored.
            if (pagesNumber == 1) {
                recordAdapter.removeAllInternal(records);
                recordAdapter.insertInternal(inlist, records);
            } else {
                recordAdapter.insertInternal(inlist, records);
                recordAdapter.notifyDataSetChanged();
            }
        }catch (Exception e){

        }
        // Runs only when the list is not empty and the first record's getLongTime is positive; for
        // example, 1234000 becomes 1234 and is written into every WarningLockResult row whose
        // DeviceId matches this device.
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

    @Override
    public void isAlert(boolean isAlert) {

    }

    @Override
    public void onItemClick(View view, int position) {
        // Taps do something only for these five device models, and for any other model a tap is
        // ignored.
        if (deviceResult.getDevicemodel().equals("RCWFG13") || deviceResult.getDevicemodel().equals("RCWFG23") || deviceResult.getDevicemodel().equals("RCWFG22") || deviceResult.getDevicemodel().equals("RCNBG74") || deviceResult.getDevicemodel().equals("RCNBG75")) {
            if (records.get(position).getFileid() == null) {
                //不跳转  提示无图片数据
                MyToast.show(VApplication.getInstance(), "无图片数据", false);
            } else {
                // The record's fileid and the device are passed to FacePicturesActivity.
                Intent intent = new Intent(getActivity(), FacePicturesActivity.class);
                intent.putExtra("fileid", records.get((position)).getFileid());
                intent.putExtra("extra_data", deviceResult);
                startActivity(intent);
            }
        }
    }
}
