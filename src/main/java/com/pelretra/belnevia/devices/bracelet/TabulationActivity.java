/*
 * Shows a bracelet's track-log list: the device passed in the starting intent supplies the id for
 * a getTracelogs request, and the entries that come back fill a recycler view through
 * BraceletTabulationAdapter. The fetched list is cached in results, so later pull-to-refresh calls
 * redraw from that cache, and only an empty cache starts a new request. The MVP presenter from
 * createDefaultPresenter is an EnclosurePresenter, and its view callbacks here do nothing beyond
 * logging or hiding the dialog.
 */
package com.pelretra.belnevia.devices.bracelet;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.pelretra.belnevia.adapter.BraceletTabulationAdapter;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.EnclosureResult;
import com.pelretra.belnevia.devices.bracelet.contract.EnclosureContract;
import com.pelretra.belnevia.devices.bracelet.presenter.EnclosurePresenter;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.log.LgUtil;
import com.pelretra.ultimaterecyclerview.UltimateRecyclerView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 手环路径列表
 */
public class TabulationActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, EnclosureContract.View {

    private static final String TAG = "TabulationActivity";
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.recycler_view)
    UltimateRecyclerView recyclerView;

    private BraceletTabulationAdapter recordAdapter;
    private EnclosureContract.Presenter enclosurePresenter;

    /**
     * Last list the server returned, kept as a cache that getData checks before going to the
     * network; records is the separate list the adapter draws from, and its contents are swapped
     * through the adapter's removeAllInternal and insertInternal calls.
     */
    private ArrayList<EnclosureResult> results = new ArrayList<>();
    private ArrayList<EnclosureResult> records = new ArrayList<>();
    private DeviceResult deviceResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bracelet_log_list_layout, true, ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // Must be present, because getRecords reads its device id on the first load.
        deviceResult = intent.getParcelableExtra("extra_data");

        Log.d(TAG, "onCreate: " );
        // getData runs before initView; on first open results is empty, so getData only starts the
        // request, and the callback then uses the adapter and recycler view that initView sets up.
        getData();
        initView();

    }


    private void initView() {
        tvTitle.setText("路径列表");
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is bound to records itself, so later updates go through the adapter's insert
        // and remove calls on that same list.
        recordAdapter = new BraceletTabulationAdapter(false, records);
        recyclerView.setAdapter(recordAdapter);
        // Pull-to-refresh calls onRefresh; load-more is turned off, so the list holds only what
        // one response returns.
        recyclerView.setDefaultOnRefreshListener(this);
        recyclerView.disableLoadmore();
    }


    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new EnclosurePresenter();
    }

    @Override
    public void onRefresh() {
        getData();
    }

    private void getData() {
        Log.d(TAG, "results == "+new Gson().toJson(results));
        Log.d(TAG, "size == "+results.size());
        // A non-empty cache is redrawn without a request, so once a load has returned entries,
        // refreshing never fetches again; an empty cache (first open, or an empty response) starts
        // a new request.
        if (results.size() != 0) {
            records.clear();
            for (int i = 0; i < results.size(); i++) {
                recyclerView.setRefreshing(false);
                recordAdapter.removeAllInternal(records);
                recordAdapter.insertInternal(results, records);
            }
        } else {
            getRecords();
        }
    }

    private void getRecords() {
        // The fetch uses the signed-in user's RC token and the device id; each of the three
        // outcomes below stops the refresh spinner.
        NetworkRequest.getMainInstance().getTracelogs(UserUtil.getRCToken(),deviceResult.getDeviceid()).enqueue(new Callback<ArrayList<EnclosureResult>>() {
            @Override
            public void onResponse(Call<ArrayList<EnclosureResult>> call, Response<ArrayList<EnclosureResult>> response) {
                if (response.isSuccessful()) {
                    LgUtil.d(TAG, "getTracelogs body ==" +new Gson().toJson(response.body()));
                    // Keeping the body in results is what makes later refreshes reuse it instead
                    // of asking the server again.
                    results = response.body();
                    recyclerView.setRefreshing(false);
                    recordAdapter.removeAllInternal(records);
                    recordAdapter.insertInternal(results, records);
                } else {
                    // Non-2xx responses leave both the shown list and the cache as they were.
                    recyclerView.setRefreshing(false);
                    MyToast.show(getApplicationContext(), "请求失败", false);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<EnclosureResult>> call, Throwable t) {
                // Failures are logged and shown with the same toast as an unsuccessful
                // response.
                LgUtil.d(TAG, ":"+t);
                recyclerView.setRefreshing(false);
                MyToast.show(getApplicationContext(), "请求失败", false);
            }
        });
    }


    @OnClick(R.id.ib_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void updateHouseGroupUserSuccess() {

    }

    @Override
    public void updateHouseGroupUserFail(String fail) {

    }

    @Override
    public void onSuccess(ArrayList<EnclosureResult> response) {
        // Only the presenter's callbacks end here; the track list itself is loaded directly in
        // getRecords, not through the presenter.
        hideDialog();
        LgUtil.d(TAG, "onSuccess  logEnclosure请求成功 ");
    }

    @Override
    public void onFail(String ms) {
        LgUtil.d(TAG, "doAction  logEnclosure请求失败 ");
    }

}
