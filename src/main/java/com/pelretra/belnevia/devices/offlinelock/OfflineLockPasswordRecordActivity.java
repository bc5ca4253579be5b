/*
 * Lists a device's saved offline lock passwords. onCreate binds the layout and reads the device
 * passed in "extra_data". It then builds a sticky-header list whose adapter works on this
 * activity's records list. Each onResume asks the presenter to load the records for the deviceid,
 * and the loadLocadRecord callback replaces the list contents.
 */
package com.pelretra.belnevia.devices.offlinelock;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.adapter.OfflineLockRecordsAdapter;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.OfflineLockRecordResult;
import com.pelretra.belnevia.devices.offlinelock.contract.LoadLocalRecordContract;
import com.pelretra.belnevia.devices.offlinelock.presenter.LoadLocalRecordPresenter;
import com.pelretra.belnevia.netcore.NetworkRecordlist;
import com.pelretra.log.LgUtil;
import com.pelretra.ultimaterecyclerview.UltimateRecyclerView;
import com.pelretra.ultimaterecyclerview.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;

public class OfflineLockPasswordRecordActivity extends BaseActivity implements LoadLocalRecordContract.View {

    public final static String TAG = OfflineLockPasswordRecordActivity.class.getSimpleName();

    @BindView(R.id.recycler_view)
    UltimateRecyclerView recyclerView;

    @BindView(R.id.tv_title)
    TextView tvTitle;


    private OfflineLockRecordsAdapter adapter;
    /**
     * The same list instance is given to the adapter, and the adapter's internal insert and remove
     * calls change it in place.
     */
    private ArrayList<OfflineLockRecordResult> records = new ArrayList<>();
    /**
     * Holds the same "extra_data" device as deviceResult, but this copy is read in initView and is
     * the one used for the title and the query.
     */
    private DeviceResult mDeviceResult;
    private LoadLocalRecordPresenter loadLocalRecordPresenter;
    DeviceResult deviceResult;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.offline_key_records_layout_aty, true, ContextCompat.getColor(this, R.color.color_title_bar));

        ButterKnife.bind(this);

        deviceResult = getIntent().getParcelableExtra("extra_data");


        LgUtil.d(TAG," list2 ==:" + new Gson().toJson(NetworkRecordlist.getInstance().getRecords()));


        initView();
    }

    private void initView() {

        // The presenter must be fetched here, in onCreate, because onResume calls it right
        // afterwards.
        loadLocalRecordPresenter = (LoadLocalRecordPresenter) getDefaultPresenter();

        recyclerView.setItemAnimator(null);
        adapter = new OfflineLockRecordsAdapter(records);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        StickyRecyclerHeadersDecoration stickyRecyclerHeadersDecoration = new StickyRecyclerHeadersDecoration(adapter);
        recyclerView.addItemDecoration(stickyRecyclerHeadersDecoration);
        recyclerView.disableLoadmore();
        recyclerView.setAdapter(adapter);

        mDeviceResult = getIntent().getParcelableExtra("extra_data");

        // The device must be in the intent, since getNickname is called on it with no null check.
        tvTitle.setText(mDeviceResult.getNickname());


    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new LoadLocalRecordPresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading on every resume refreshes the list each time this screen comes back into view.
        loadLocalRecordPresenter.loadLocalRecord(mDeviceResult.getDeviceid());

    }

    @OnClick(R.id.ib_back)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.ib_back) {
            finish();
        }
    }


    @Override
    public void loadLocadRecord(ArrayList<OfflineLockRecordResult> records) {

        // The old rows are removed before the new ones are inserted, so each load replaces the
        // list instead of adding duplicates.
        adapter.removeAllInternal(OfflineLockPasswordRecordActivity.this.records);
        adapter.insertInternal(records, OfflineLockPasswordRecordActivity.this.records);


    }
}
