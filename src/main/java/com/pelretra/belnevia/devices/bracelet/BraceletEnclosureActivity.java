/*
 * Lists a device's geofences in a pull-to-refresh list and opens AddEnclosureActivity to create
 * new ones. Each onResume and each pull asks the presenter for fences through getEfence. onSuccess
 * reverses the returned order and replaces the list contents through the adapter's internal remove
 * and insert calls, while onFail stops the refresh spinner and shows a toast. The device from the
 * launching intent is only passed on to the add screen.
 */
package com.pelretra.belnevia.devices.bracelet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.EnclosureResult;
import com.pelretra.belnevia.bean.result.InstructResult;
import com.pelretra.belnevia.devices.bracelet.contract.EnclosureContract;
import com.pelretra.belnevia.devices.bracelet.presenter.EnclosurePresenter;
import com.pelretra.belnevia.utils.RcPubliceUtil;
import com.pelretra.log.LgUtil;
import com.pelretra.ultimaterecyclerview.UltimateRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class BraceletEnclosureActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, EnclosureListAdapter.OnDeleteItem, EnclosureContract.View {
    public static final String TAG = "BraceletEnclosureActivity";
    private EnclosureContract.Presenter enclosurePresenter;
    @BindView(R.id.recycler_view)
    UltimateRecyclerView recyclerView;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    private EnclosureListAdapter recordAdapter;
    /**
     * This list is shared with recordAdapter, whose remove and insert calls change it in place.
     */
    private ArrayList<EnclosureResult> records = new ArrayList<>();
    private List<InstructResult> coapRecords = new ArrayList<>();
    private DeviceResult deviceResult;
    /**
     * This adapter is rebuilt on every success over the same lists and is given the delete
     * callback, while the list view keeps showing recordAdapter.
     */
    private EnclosureListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.bracelet_enclosure_layout, true, ContextCompat.getColor(this, R.color.color_title_bar));

        ButterKnife.bind(this);
        // This may be null, and it is then passed on as null to the add screen.
        deviceResult = getIntent().getParcelableExtra("extra_data");
        initPresenter();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume makes a fence added in AddEnclosureActivity show up on return.
        getData();
    }

    @Override
    public void onRefresh() {
        getData();
    }

    private void getData() {
        // The response arrives through onSuccess or onFail, which update the list and the spinner.
        enclosurePresenter.getEfence();
        if (RcPubliceUtil.getData() != null) {
            records.clear();
            records.addAll(BraceletRcPubliceUtil.getData());
        }
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new EnclosurePresenter();
    }

    private void initPresenter() {
        enclosurePresenter = (EnclosureContract.Presenter) getDefaultPresenter();
    }

    private void initView() {
        tvTitle.setText("围栏");

        // With no item animator, replacing the whole list plays no item animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recordAdapter = new EnclosureListAdapter(records, coapRecords, false);
        recyclerView.setAdapter(recordAdapter);
        recyclerView.setDefaultOnRefreshListener(this);
        // Load-more is disabled because each fetch returns the full fence list.
        recyclerView.disableLoadmore();
    }

    @OnClick({R.id.ib_back, R.id.btn_add_enclosure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                this.finish();
                break;
            case R.id.btn_add_enclosure:
                Intent addeclosureintent = new Intent(BraceletEnclosureActivity.this, AddEnclosureActivity.class);
                // Without a device extra (the home shortcut) this is null, and
                // AddEnclosureActivity then falls back to NetworkRecordlist.
                addeclosureintent.putExtra("extra_data", deviceResult);
                startActivity(addeclosureintent);
                break;
        }
    }

    @Override
    public void onSuccess(ArrayList<EnclosureResult> enclosureResults) {
        hideDialog();
        LgUtil.d(TAG, "onSuccess  getEnclosure请求成功 ");
        LgUtil.d(TAG, "response == " + new Gson().toJson(enclosureResults));
        for (int i = 0; i < enclosureResults.size(); i++) {
            LgUtil.d(TAG, "response[" + i + "]==" + new Gson().toJson(enclosureResults.get(i)));
        }
        ArrayList<EnclosureResult> finalrecords = new ArrayList<>();
        if (enclosureResults.size() > 0) {
            LgUtil.d(TAG, "getRecords==:" + new Gson().toJson(enclosureResults.get(0)));
            // The list is reversed, so [A, B, C] becomes [C, B, A]; an empty response leaves
            // finalrecords empty, which clears the list.
            for (int i = enclosureResults.size() - 1; i >= 0; i--) {
                finalrecords.add(enclosureResults.get(i));
            }
        }
        adapter = new EnclosureListAdapter(records, coapRecords, false);
        recyclerView.setRefreshing(false);
        // All old rows are removed before the new ones are inserted into the same records list.
        recordAdapter.removeAllInternal(records);
        adapter.setOnDeleteItem(this);
        recordAdapter.insertInternal(finalrecords, records);
    }

    @Override
    public void onFail(String ms) {
        LgUtil.d(TAG, "doAction  getEnclosure请求失败 ");
        hideDialog();
        // The spinner is stopped on failure too, so a failed pull does not leave it spinning.
        recyclerView.setRefreshing(false);
        MyToast.show(getApplicationContext(), "请求失败", false);
    }

    @Override
    public void updateHouseGroupUserSuccess() {

    }

    @Override
    public void updateHouseGroupUserFail(String s) {

    }


    @Override
    public void onDeleteItem(int pos) {
        LgUtil.d(TAG, "走进 onDeleteItem ");
    }

    @Override
    public void onEdit(int pos) {
        LgUtil.d(TAG, "走进 onEdit ");
    }
}
