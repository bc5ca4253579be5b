/*
 * Shows one status's rental records in a pull-to-refresh list with sticky headers, loaded through
 * a RentalPresenter. onActivityCreated reads the user type and status from the arguments, builds
 * the list and adapter, takes the presenter and then requests data. The presenter answers through
 * getRentalListSuccess or getRentalListError, and both stop the refresh spinner. The two item
 * callbacks open CostPayInfoActivity for the tapped record.
 */
package com.pelretra.lease.houserescource.lease;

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

import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseFragment;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.RentalResult;
import com.pelretra.lease.adapter.RentalRecordsAdapter;
import com.pelretra.lease.houserescource.lease.contract.RentalContract;
import com.pelretra.lease.houserescource.lease.presenter.RentalPresenter;
import com.pelretra.ultimaterecyclerview.UltimateRecyclerView;
import com.pelretra.ultimaterecyclerview.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;

public class RentalListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RentalContract.View, RentalRecordsAdapter.OnItemOperateListener {

    @BindView(R.id.recycler_view)
    UltimateRecyclerView recyclerView;
    Unbinder unbinder;
    private int userType;
    private RentalPresenter RentalPresenter;
    /**
     * The same list object goes to the adapter in initView and to its remove and insert calls, and
     * the item handlers read tapped positions from it.
     */
    private ArrayList<RentalResult> records = new ArrayList<>();
    private String status;
    private RentalRecordsAdapter recordAdapter;

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        // Unchecked cast: initPresenter casts the result back to RentalPresenter, so this must
        // keep returning one.
        return (P) new RentalPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout root's layout params are not resolved against
        // the container.
        View view = inflater.inflate(R.layout.payment_list_layout_aty, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Missing keys give userType 1 and status "0". With no arguments at all, userType
            // stays 0 and status stays null, and those are what getData sends.
            userType = arguments.getInt("extra_data", 1);
            status = arguments.getString("extra_data2", "0");
        }
        // Order matters: the adapter must exist before results arrive, and getData needs the
        // presenter set by initPresenter.
        initView();
        initPresenter();
        getData();
    }

    private void initPresenter() {
        RentalPresenter = (RentalPresenter) getDefaultPresenter();
    }

    private void getData() {
        // Uses the same userType and status on every call, so a refresh reloads the same list.
        RentalPresenter.getRentalList(userType, null, status);
    }

    private void initView() {
        // With no item animator, replacing the whole list does not animate each removed and
        // inserted row.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recordAdapter = new RentalRecordsAdapter(records, userType, getActivity());
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(recordAdapter);
        recyclerView.addItemDecoration(headersDecor);
        recyclerView.setAdapter(recordAdapter);
        recordAdapter.setOnItemOperateListener(this);
        recyclerView.setDefaultOnRefreshListener(this);
        // Only pull-to-refresh is offered, so the whole list comes from a single request.
        recyclerView.disableLoadmore();
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void getRentalListSuccess(ArrayList<RentalResult> results) {
        recyclerView.setRefreshing(false);
        // Removing before inserting makes a refresh replace the rows rather than append to them.
        recordAdapter.removeAllInternal(records);
        recordAdapter.insertInternal(results, records);
    }

    @Override
    public void getRentalListError(String error) {
        recyclerView.setRefreshing(false);
    }

    @Override
    public void onAskForPaymentOperate(int position) {
    }

    @Override
    public void onLookInfoOperate(int position) {
        Intent intent = new Intent(getActivity(), CostPayInfoActivity.class);
        // The record travels as an intent extra, so RentalResult must be Serializable or
        // Parcelable.
        intent.putExtra("extra_data", records.get(position));
        intent.putExtra("extra_data2", 0);
        // This flag is the only difference from onPayTheFees: true here for viewing, false there
        // for paying.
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
}
