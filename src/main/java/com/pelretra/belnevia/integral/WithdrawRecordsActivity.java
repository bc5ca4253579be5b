/*
 * Shows the user's withdraw records in a pull-to-refresh list with sticky headers. On creation it
 * binds views, builds the list around a shared records list, takes the IntegralPresenter made by
 * createDefaultPresenter, and asks it for the records. The presenter answers through
 * getWithdrawRecordsSuccess or getWithdrawRecordsFail, and both of these stop the refresh spinner.
 * Pulling down calls onRefresh, which repeats the same request and replaces the whole list.
 */
package com.pelretra.belnevia.integral;

import android.os.Bundle;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.adapter.WithdrawRecordsAdapter;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.IntegralInfoResult;
import com.pelretra.belnevia.bean.result.WithDrawalInfoResult;
import com.pelretra.belnevia.bean.result.WithdrawRecordResult;
import com.pelretra.belnevia.integral.contract.IntegralContract;
import com.pelretra.belnevia.integral.presenter.IntegralPresenter;
import com.pelretra.ultimaterecyclerview.UltimateRecyclerView;
import com.pelretra.ultimaterecyclerview.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;

public class WithdrawRecordsActivity extends BaseActivity implements IntegralContract.View, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.recycler_view)
    UltimateRecyclerView recyclerView;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    private WithdrawRecordsAdapter adapter;
    private IntegralPresenter integralPresenter;
    /**
     * Handed to the adapter's constructor in initView. The code only clears and refills it and
     * never reassigns it, so the adapter's list object stays the one this activity updates.
     */
    private ArrayList<WithdrawRecordResult> records=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdraw_records_layout_aty, true, ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);
        // initView must run after ButterKnife.bind because it configures recyclerView. getData
        // must run after initPresenter, or integralPresenter would still be null.
        initView();
        initPresenter();
        getData();
    }
    private void initPresenter() {
        // The cast holds because createDefaultPresenter below builds an IntegralPresenter.
        integralPresenter = (IntegralPresenter) getDefaultPresenter();
    }
    private void getData() {
        // Shows the spinner before the request, so loading is visible on first open as well as on
        // pull-down.
        recyclerView.setRefreshing(true);
        recyclerView.setRefreshing(true);
        integralPresenter.withdrawRecords();
    }
    private void initView() {
        tvTitle.setText(R.string.text_withdraw_records);
        recyclerView.setItemAnimator(null);
        // With load-more disabled, pull-to-refresh is the only way to reload, and each reload
        // fetches the full list.
        recyclerView.disableLoadmore();
        recyclerView.setDefaultOnRefreshListener(this);
        adapter=new WithdrawRecordsAdapter(records);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The decoration draws headers from the same adapter, so headers follow whatever data the
        // adapter holds.
        StickyRecyclerHeadersDecoration stickyRecyclerHeadersDecoration = new StickyRecyclerHeadersDecoration(adapter);
        recyclerView.addItemDecoration(stickyRecyclerHeadersDecoration);
        recyclerView.setHasFixedSize(false);
        recyclerView.setAdapter(adapter);
    }
    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) (new IntegralPresenter());
    }

    /**
     * This callback and the others down to withdrawFail are left empty; this screen only requests
     * withdraw records.
     */
    @Override
    public void getIntegralOpenIdSuccess(String openId) { }

    @Override
    public void getIntegralOpenIdFail(String fail) { }



    @Override
    public void getIntegralInfoSuccess(IntegralInfoResult integralInfoResult) { }

    @Override
    public void getIntegralInfoFail(String fail) { }

    @Override
    public void getWithdrawalInfoSuccess(WithDrawalInfoResult withDrawalInfoResult) { }

    @Override
    public void getWithdrawalInfoFail(String fail) { }

    @Override
    public void modifyWithdrawalSuccess() { }

    @Override
    public void modifyWithdrawalFail(String fail) { }

    @Override
    public void withdrawSuccess(String string) { }

    @Override
    public void withdrawFail(String fail) { }
    @Override
    public void getWithdrawRecordsSuccess(ArrayList<WithdrawRecordResult> recordsResults) {
        // Clears and refills in place, then notifies the adapter. An empty result leaves the list
        // empty.
        recyclerView.setRefreshing(false);
        records.clear();
        records.addAll(recordsResults);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void getWithdrawRecordsFail(String fail) {
        // On failure the earlier records stay on screen; only the message is shown and the spinner
        // stopped.
        MyToast.show(getApplicationContext(),fail,false);
        recyclerView.setRefreshing(false);
    }
    @OnClick(R.id.ib_back)
    public void onViewClicked() {
        finish();
    }
    @Override
    public void onRefresh() {
        getData();
    }
}
