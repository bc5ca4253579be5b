/*
 * Shows a bracelet's message log. onCreate reads the device from the intent extra "extra_data",
 * and initView attaches an adapter to the shared records list. getData runs on start and on each
 * pull-to-refresh: it first refills records from the cached RcPubliceUtil data, then getRecords
 * asynchronously fetches one page of "checklogs" entries for the device and hands the page to the
 * adapter in reverse order. No presenter is created, and the EnclosureContract.View callbacks only
 * log or hide the dialog.
 */
package com.pelretra.belnevia.devices.bracelet;

import android.os.Bundle;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.adapter.NBDoorWatingRecordsAdapter;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.params.OperateParams;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.EnclosureResult;
import com.pelretra.belnevia.bean.result.NBDoorSensorRecordResult;
import com.pelretra.belnevia.devices.bracelet.contract.EnclosureContract;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.utils.RcPubliceUtil;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.log.LgUtil;
import com.pelretra.ultimaterecyclerview.UltimateRecyclerView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BraceletLogsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, EnclosureContract.View {
    private static final String TAG = "BraceletLogsActivity";
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.recycler_view)
    UltimateRecyclerView recyclerView;
       /**
        * Backing list the adapter is built on in initView; getData refills it in place and the
        * response handler passes it to the adapter calls, so it must stay the same instance.
        */
       private ArrayList<NBDoorSensorRecordResult> records = new ArrayList<>();
    private NBDoorWatingRecordsAdapter recordAdapter;
 /**
  * Set in onCreate before getData runs; getRecords reads its device id for every request.
  */
 DeviceResult deviceResult;
    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bracelet_log_list_layout, true, ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);
         // Must be read before getData, because getRecords needs the device id on the first load.
         deviceResult = getIntent().getParcelableExtra("extra_data");
        initView();
        getData();
    }

    private void initView() {
        tvTitle.setText("消息记录");
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recordAdapter = new NBDoorWatingRecordsAdapter(false, records);
        recyclerView.setAdapter(recordAdapter);
        // Pull-to-refresh calls onRefresh, which reruns the whole getData path.
        recyclerView.setDefaultOnRefreshListener(this);
        // Load-more is off, so only the single page of 20 from getRecords is requested.
        recyclerView.disableLoadmore();
    }

    @Override
    public void onRefresh() {
         getData();
    }

    /**
     * Clears records only when the cache is non-null; with a null cache the previous contents stay
     * and only the network request runs.
     */
    private void getData(){
        if (RcPubliceUtil.getData() != null) {
            records.clear();
            for (int i = 0; i <RcPubliceUtil.getData().size() ; i++) {
                //预警记录
                if (RcPubliceUtil.getData().get(i).getType().equals("warning")) {
                    records.add(RcPubliceUtil.getData().get(i));
                }
            }
            // After the warning-type entries, every cached entry is appended in cache order.
            records.addAll(RcPubliceUtil.getData());
        }
        // Runs whether or not cache data existed.
        getRecords();
    }

    /**
     * Builds the request parameters as strings (limit "20", offset "-20") and enqueues the request
     * with the user's token. Retrofit delivers the callbacks on the Android main thread, so the
     * view calls inside them are allowed.
     */
    private void getRecords() {
        OperateParams params = new OperateParams();
        params.setType("bracelet");
        params.setDeviceid(deviceResult.getDeviceid());
        params.setOperate("checklogs");
        params.setLimit("20");
        params.setOffset("-20");
        NetworkRequest.getMainInstance().getNbDoorSensorChecklogs(UserUtil.getRCToken(),params).enqueue(new Callback<ArrayList<NBDoorSensorRecordResult>>() {
            @Override
            public void onResponse(Call<ArrayList<NBDoorSensorRecordResult>> call, Response<ArrayList<NBDoorSensorRecordResult>> response) {
                // An unsuccessful status stops the refresh indicator and shows a toast before
                // returning here.
                if (!response.isSuccessful()) {
                    recyclerView.setRefreshing(false);
                    MyToast.show(getApplicationContext(), "请求失败", false);
                    return;
                }
                ArrayList<NBDoorSensorRecordResult> body = response.body();
                LgUtil.d(TAG, "logEnclosure  getRecords==:" + new Gson().toJson(body));

                // A successful status with no body shows the failure toast and leaves the list
                // unchanged.
                if (body == null) {

                    MyToast.show(getApplicationContext(), "请求失败", false);
                } else {
                    ArrayList<NBDoorSensorRecordResult> logRecords=new ArrayList<>();
                    if (body.size() > 0) {
                        LgUtil.d(TAG,"getRecords==:" + new Gson().toJson(body.get(0)));
                        //列表倒序，最新的记录在前
                        for (int i = body.size()-1; i >=0; i--) {
                            // Example: a body of three entries at indices 0, 1, 2 is copied in the
                            // order 2, 1, 0.
                            logRecords.add(body.get(i));
                        }
                    }

                    recyclerView.setRefreshing(false);
                    // Both adapter calls receive the records list the adapter was built with; the
                    // removal runs first, then the reversed page is passed with that list to
                    // insertInternal.
                    recordAdapter.removeAllInternal(records);
                    recordAdapter.insertInternal(logRecords,records);

                }
            }

            @Override
            public void onFailure(Call<ArrayList<NBDoorSensorRecordResult>> call, Throwable t) {
                // A failure is logged, the refresh indicator is cleared and a toast is shown.
                LgUtil.d(TAG, ":" + t);
                recyclerView.setRefreshing(false);
                MyToast.show(getApplicationContext(), "请求失败", false);
            }

        });
    }

    @OnClick({R.id.ib_back})
    public void onViewClicked() {
        finish();
    }

    /**
     * None of the EnclosureContract callbacks changes state: the update ones are empty, onSuccess
     * hides the dialog and logs, and onFail only logs.
     */
    @Override
    public void updateHouseGroupUserSuccess() {

    }

    @Override
    public void updateHouseGroupUserFail(String fail) {

    }

    @Override
    public void onSuccess(ArrayList<EnclosureResult> response) {
        hideDialog();

        LgUtil.d(TAG, "onSuccess  logEnclosure请求成功 ");
    }

    @Override
    public void onFail(String ms) {

        LgUtil.d(TAG, "doAction  logEnclosure请求失败 ");
    }
}
