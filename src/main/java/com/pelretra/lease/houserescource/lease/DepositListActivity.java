/*
 * Lists the server's deposit records for the user type from extra_data2, shown in a
 * pull-to-refresh list with sticky date headers. getData asks RentalPresenter for the list, and
 * getDepositListSuccess replaces the contents of records, which the adapter shares. Tapping an
 * item opens CostPayInfoActivity with that record as JSON, either view-only or ready to pay.
 */
package com.pelretra.lease.houserescource.lease;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DepositResult;
import com.pelretra.custom_view.MyToast;
import com.pelretra.lease.adapter.DepositRecordsAdapter;
import com.pelretra.lease.adapter.RentalRecordsAdapter;
import com.pelretra.lease.houserescource.lease.contract.RentalContract;
import com.pelretra.lease.houserescource.lease.presenter.RentalPresenter;
import com.pelretra.ultimaterecyclerview.UltimateRecyclerView;
import com.pelretra.ultimaterecyclerview.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;

/**
 * 押金管理：服务器上的押金记录，按日期分组。用户类型来自 extra_data2（默认 1，房东）
 */
public class DepositListActivity extends BaseActivity implements RentalContract.DepositView, SwipeRefreshLayout.OnRefreshListener, RentalRecordsAdapter.OnItemOperateListener {
    @BindView(com.pelretra.base.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.recycler_view)
    UltimateRecyclerView recyclerView;

    /**
     * Passed both to the deposit list request and to the adapter.
     */
    private int userType;
    private RentalPresenter rentalPresenter;
    /**
     * The adapter is given this same list, so records always matches the rows shown and positions
     * from the adapter index into it.
     */
    private ArrayList<DepositResult> records = new ArrayList<>();
    private DepositRecordsAdapter adapter;

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new RentalPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_list_layout_aty, true, ContextCompat.getColor(this, com.pelretra.base.R.color.color_title_bar));
        ButterKnife.bind(this);
        tvTitle.setText("押金管理");
        userType = getIntent().getIntExtra("extra_data2", 1);
        rentalPresenter = getDefaultPresenter();
        // Item animations are turned off so that replacing the whole list redraws it at once.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DepositRecordsAdapter(records, userType, this);
        // The sticky headers get their grouping from the adapter.
        recyclerView.addItemDecoration(new StickyRecyclerHeadersDecoration(adapter));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemOperateListener(this);
        recyclerView.setDefaultOnRefreshListener(this);
        // Load-more is turned off because one request returns the whole list.
        recyclerView.disableLoadmore();
        getData();
    }

    private void getData() {
        recyclerView.setRefreshing(true);
        // The two null arguments are passed to getDepositList as they are.
        rentalPresenter.getDepositList(userType, null, null);
    }

    @OnClick(R.id.ib_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void getDepositListSuccess(ArrayList<DepositResult> results) {
        recyclerView.setRefreshing(false);
        // Removing everything and then inserting replaces the contents of the shared records list,
        // so the adapter's data and records stay in step.
        adapter.removeAllInternal(records);
        adapter.insertInternal(results, records);
        if (records.isEmpty()) {
            recyclerView.showEmptyView();
        } else {
            recyclerView.hideEmptyView();
        }
    }

    @Override
    public void getDepositListError(String error) {
        // On error the old rows stay on screen; the spinner stops and a toast shows the message.
        recyclerView.setRefreshing(false);
        MyToast.show(getApplicationContext(), error, false);
    }

    @Override
    public void onAskForPaymentOperate(int position) {
    }

    @Override
    public void onLookInfoOperate(int position) {
        showPayInfo(position, true);
    }

    @Override
    public void onPayTheFees(int position) {
        showPayInfo(position, false);
    }

    /**
     * 押金记录以 JSON 交给 CostPayInfoActivity，extra_data2 为 1 表示押金
     */
    private void showPayInfo(int position, boolean look) {
        Intent intent = new Intent(this, CostPayInfoActivity.class);
        // The record goes as Gson JSON because CostPayInfoActivity parses a deposit from a string
        // with Gson.
        intent.putExtra("extra_data", new Gson().toJson(records.get(position)));
        intent.putExtra("extra_data2", CostPayInfoActivity.TYPE_DEPOSIT);
        // true opens view-only; false lets CostPayInfoActivity show the pay button if the deposit
        // is unpaid.
        intent.putExtra("extra_data3", look);
        startActivity(intent);
    }
}
