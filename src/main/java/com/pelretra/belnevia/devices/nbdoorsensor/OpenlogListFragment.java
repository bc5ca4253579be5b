/*
 * Lists a door sensor's warning log entries, newest first. The device type and id come from the
 * arguments. getData first fills the list with warning entries from the results that
 * NBDoorSensorRecordsFragment stored in RcPubliceUtil. It then requests up to 400 logs with the
 * checklogs operation and replaces the list with the warning entries of that reply.
 * Pull-to-refresh repeats both steps. The item callbacks open CostPayInfoActivity for the tapped
 * entry.
 */
package com.pelretra.belnevia.devices.nbdoorsensor;

import android.content.Intent;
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
import com.pelretra.belnevia.adapter.NBDoorWatingRecordsAdapter;
import com.pelretra.belnevia.base.BaseFragment;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.params.OperateParams;
import com.pelretra.belnevia.bean.result.NBDoorSensorRecordResult;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.utils.RcPubliceUtil;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.lease.adapter.RentalRecordsAdapter;
import com.pelretra.lease.houserescource.lease.CostPayInfoActivity;
import com.pelretra.log.LgUtil;
import com.pelretra.ultimaterecyclerview.UltimateRecyclerView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The adapter shows the shared records list, and network requests are made directly instead of
 * through a presenter.
 */
public class OpenlogListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RentalRecordsAdapter.OnItemOperateListener {
    private String TAG = "OpenlogListFragment";
    private NBDoorWatingRecordsAdapter recordAdapter;
    /**
     * Set only when arguments exist; without a bundle both stay null and are sent as such.
     */
    private String deviceType,deviceID;

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        // No default presenter; the fragment builds its requests itself.
        return null;
    }

    @BindView(R.id.recycler_view)
    UltimateRecyclerView recyclerView;
    Unbinder unbinder;
    /**
     * The adapter keeps this same list instance and removeAllInternal and insertInternal edit it
     * in place, so it must be cleared or refilled, never reassigned.
     */
    private ArrayList<NBDoorSensorRecordResult> records = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.payment_list_layout_aty, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();

        if (bundle!=null){
            // A missing key falls back to "0".
            deviceType=bundle.getString("Devicetype","0");
            deviceID=bundle.getString("Deviceid","0");}

        LgUtil.d(TAG, "getRecords=deviceType=:" + deviceType);
        LgUtil.d(TAG, "getRecords=deviceID=:" + deviceID);

        initView();

        initPresenter();

        getData();
    }

    private void initPresenter() {
    }

    private void getData() {

        // Seeds the list with the warning entries of what the records screen stored via
        // showRecord. getRecords then replaces the contents. Each element is cast to
        // NBDoorSensorRecordResult, and a null type throws.
        if(RcPubliceUtil.getData() != null){
            records.clear();
            for (int i = 0; i < RcPubliceUtil.getData().size(); i++) {
                if(RcPubliceUtil.getData().get(i).getType().equals("warning")){
                    records.add(RcPubliceUtil.getData().get(i));
                }
            }
        }


        getRecords();
    }


    private void initView() {

        // Single-page list: item animations are off, load-more is disabled, and pull-to-refresh
        // calls onRefresh.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recordAdapter = new NBDoorWatingRecordsAdapter(false, records);
        recyclerView.setAdapter(recordAdapter);
        recyclerView.setDefaultOnRefreshListener(this);
        recyclerView.disableLoadmore();
    }

    @Override
    public void onRefresh() {
        getData();

    }

    @Override
    public void onLookInfoOperate(int position) {
        Intent intent = new Intent(getActivity(), CostPayInfoActivity.class);
        // position indexes records. The two item callbacks differ only in the third extra: true
        // when viewing details, false when paying.
        intent.putExtra("extra_data", records.get(position));
        intent.putExtra("extra_data2", 0);
        intent.putExtra("extra_data3", true);
        startActivity(intent);
    }

    @Override
    public void onPayTheFees(int position) {
        Intent intent = new Intent(getActivity(), CostPayInfoActivity.class);
        intent.putExtra("extra_data", records.get(position));
        intent.putExtra("extra_data2", 0);
        intent.putExtra("extra_data3", false);
        startActivity(intent);
    }

    @Override
    public void onAskForPaymentOperate(int position) {

    }


    private void getRecords() {
        OperateParams params = new OperateParams();
        params.setType(deviceType);
        params.setDeviceid(deviceID);
        params.setOperate("checklogs");
        // Uses the same negative-offset and limit pair as the alarm edit request, here sized 400.
        params.setOffset("-400");
        params.setLimit("400");
        LgUtil.d(TAG, "getNbDoorSensorChecklogs ");
        LgUtil.d(TAG, "params ==" + new Gson().toJson(params));
        NetworkRequest.getMainInstance()
                .getNbDoorSensorChecklogs(
                        UserUtil.getRCToken(),
                        params)
                .enqueue(new Callback<ArrayList<NBDoorSensorRecordResult>>() {
                    @Override
                    public void onResponse(Call<ArrayList<NBDoorSensorRecordResult>> call, Response<ArrayList<NBDoorSensorRecordResult>> response) {
                        if (!response.isSuccessful()){
                            MyToast.show(getContext(), "请求失败", false);
                            return;
                        }
                        ArrayList<NBDoorSensorRecordResult> data = response.body();
                        LgUtil.d(TAG, "getRecords=000=:" + new Gson().toJson(data));

                        // A successful reply with an empty body only shows a toast and leaves the
                        // list untouched.
                        if (data == null) {
                            MyToast.show(getContext(), "请求失败", false);
                        } else {
                            ArrayList<NBDoorSensorRecordResult> openDoorResultsList = new ArrayList<>();
                            // An empty reply skips the loop, so the displayed list is cleared.
                            if (data.size() > 0) {
                                LgUtil.d(TAG, "getRecords==:" + new Gson().toJson(data.get(0)));

                                // 只保留报警记录，倒序排列
                                for (int i = data.size() - 1; i>=0; i--) {
                                    // For example, a reply [a, b, c] in which only b is not a
                                    // warning yields [c, a].
                                    if(data.get(i).getType().equals("warning")){
                                        openDoorResultsList.add(data.get(i));
                                    }
                                }
                            }
                            // Stops the refresh spinner that onRefresh started.
                            recyclerView.setRefreshing(false);

                            // Removes everything currently shown, including the entries seeded by
                            // getData, and then inserts the filtered reply. The adapter is
                            // notified through these calls.
                            recordAdapter.removeAllInternal(records);
                            recordAdapter.insertInternal(openDoorResultsList, records);
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<NBDoorSensorRecordResult>> call, Throwable t) {
                        // A failed connection keeps whatever list is shown and only stops the
                        // spinner.
                        MyToast.show(getContext(), "连接服务器失败", false);
                        recyclerView.setRefreshing(false);
                    }
                });
    }

}
