/*
 * Shows a device's door-open log entries in a refreshable list and lets a row open the cost detail
 * screen. The device type and id come from the fragment arguments. On start and on every
 * pull-to-refresh, getData first fills the records list with the "openlog" entries already held by
 * RcPubliceUtil. getRecords then asks the server for up to 400 check-log entries and replaces the
 * list contents with the "openlog" ones from the reply. The adapter is built once around that same
 * records list object, which is never reassigned, so both steps change what it shows only through
 * that list.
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

public class WaitingListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RentalRecordsAdapter.OnItemOperateListener {

    private String TAG = "WaitingListFragment";
    @BindView(R.id.recycler_view)
    UltimateRecyclerView recyclerView;
    Unbinder unbinder;
    /**
     * Passed to the adapter in initView and afterwards only cleared or refilled, never reassigned,
     * so the adapter and the click handlers always index the same list.
     */
    private ArrayList<NBDoorSensorRecordResult> records = new ArrayList<>();
    private NBDoorWatingRecordsAdapter recordAdapter;
    /**
     * Both stay null when the fragment has no arguments, and default to "0" when the arguments
     * lack the keys; they are sent unchanged in the check-logs request.
     */
    private String deviceType, deviceID;
    private ArrayList<NBDoorSensorRecordResult> rec = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.payment_list_layout_aty, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        // No presenter is used; all loading happens directly in this fragment.
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            deviceType = arguments.getString("Devicetype", "0");
            deviceID = arguments.getString("Deviceid", "0");
        }
        LgUtil.d(TAG, "getRecords=deviceType=:" + deviceType);
        LgUtil.d(TAG, "getRecords=deviceID=:" + deviceID);
        // initView must run before getData, because the request callback uses recyclerView and
        // recordAdapter, which are set up there.
        initView();
        initPresenter();

        getData();
    }

    private void initPresenter() {

    }

    private void getData() {
        // Keeps only entries whose type is "openlog", in their original order; if the shared data
        // is null, records keeps its previous contents, and the server request follows either way.
        if (RcPubliceUtil.getData() != null) {
            records.clear();
            for (int i = 0; i < RcPubliceUtil.getData().size(); i++) {
                if (RcPubliceUtil.getData().get(i).getType().equals("openlog")) {
                    records.add(RcPubliceUtil.getData().get(i));
                }
            }
        }
        getRecords();
    }

    private void initView() {
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recordAdapter = new NBDoorWatingRecordsAdapter(true, records);
        recyclerView.setAdapter(recordAdapter);
        // Pull-to-refresh calls onRefresh, which reruns getData; load-more is turned off, so each
        // request always asks for the same fixed 400-entry window.
        recyclerView.setDefaultOnRefreshListener(this);
        recyclerView.disableLoadmore();
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void onLookInfoOperate(int pos) {
        Intent intent = new Intent(getActivity(), CostPayInfoActivity.class);
        // pos indexes records, the list the adapter shows; this handler and onPayTheFees launch
        // the same screen and differ only in extra_data3, true here and false there.
        intent.putExtra("extra_data", records.get(pos));
        intent.putExtra("extra_data2", 0);
        intent.putExtra("extra_data3", true);
        startActivity(intent);
    }





    @Override
    public void onPayTheFees(int pos) {
        Intent intent = new Intent(getActivity(), CostPayInfoActivity.class);
        intent.putExtra("extra_data", records.get(pos));
        intent.putExtra("extra_data2", 0);
        intent.putExtra("extra_data3", false);
        startActivity(intent);
    }

    @Override
    public void onAskForPaymentOperate(int pos) {

    }

    private void getRecords() {
        OperateParams params = new OperateParams();
        params.setType(deviceType);
        params.setDeviceid(deviceID);
        params.setOperate("checklogs");
        params.setOffset("-" + 400);
        params.setLimit(400 + "");
        LgUtil.d(TAG, "getNbDoorSensorChecklogs ");
        LgUtil.d(TAG, "params == " + new Gson().toJson(params));
        // The call is asynchronous; the callback uses getContext() and this fragment's views when
        // the reply arrives.
        NetworkRequest.getMainInstance().getNbDoorSensorChecklogs(UserUtil.getRCToken(), params).enqueue(new Callback<ArrayList<NBDoorSensorRecordResult>>() {
            @Override
            public void onResponse(Call<ArrayList<NBDoorSensorRecordResult>> call, Response<ArrayList<NBDoorSensorRecordResult>> response) {
                // A non-successful HTTP status only shows a failure toast and leaves the list
                // unchanged.
                if (!response.isSuccessful()) {
                    MyToast.show(getContext(), "请求失败", false);
                    return;
                }
                ArrayList<NBDoorSensorRecordResult> responseData = response.body();
                LgUtil.d(TAG, "getRecords=000=:" + new Gson().toJson(responseData));
                if (responseData == null) {
                    MyToast.show(getContext(), "请求失败", false);
                } else {
                    ArrayList<NBDoorSensorRecordResult> list = new ArrayList<>();
                    if (responseData.size() > 0) {
                        LgUtil.d(TAG, "getRecords==:" + new Gson().toJson(responseData.get(0)));
                        // Walks the reply from last to first, so the kept entries come out
                        // reversed: a reply [A openlog, B other, C openlog] gives list [C, A].
                        for (int i = responseData.size() - 1; i >= 0; i--) {
                            if (responseData.get(i).getType().equals("openlog"))
                                list.add(responseData.get(i));
                        }
                    }
                    recyclerView.setRefreshing(false);
                    // The adapter is asked to remove everything in records and then insert list
                    // into records, so the server reply takes the place of the entries getData
                    // copied in.
                    recordAdapter.removeAllInternal(records);
                    recordAdapter.insertInternal(list, records);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<NBDoorSensorRecordResult>> call, Throwable t) {
                // A transport failure shows a toast and stops the refresh indicator, but keeps the
                // current list.
                MyToast.show(getContext(), "连接服务器失败", false);
                recyclerView.setRefreshing(false);
            }
        });
    }
}
