/*
 * Shows the user's smart devices grouped by category, with a category selector on one side and the
 * grouped device list on the other. On start it shows the locally stored list, and each resume,
 * pull-to-refresh, unbind or lock-record callback asks the server for a fresh list. Every server
 * result arrives in getDeviceListClassifySuccess, which rebuilds the shared deviceList map and a
 * new selector adapter. Search text filters the local list by name. Tapping a device either opens
 * its detail screen (after loading permissions when needed) or, in edit mode for a super
 * administrator, offers to unbind it.
 */
package com.pelretra.belnevia.devices;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.pelretra.btlib.utils.BluDeviceResult;
import com.pelretra.custom_view.ClearEditText;
import com.pelretra.custom_view.MyToast;
import com.pelretra.custom_view.NestedListView;
import com.pelretra.custom_view.VpSwipeRefreshLayout;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.adapter.DeviceListAdapter;
import com.pelretra.belnevia.adapter.DeviceListTypeAdapter;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DevicePermission;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.PermissionGroupResult;
import com.pelretra.belnevia.database.AppSQLiteOpenHelper;
import com.pelretra.belnevia.database.DaoMaster;
import com.pelretra.belnevia.devices.devcontract.DeviceListContract;
import com.pelretra.belnevia.devices.devcontract.UnbindDeviceContract;
import com.pelretra.belnevia.devices.devpresenter.DeviceListPresenter;
import com.pelretra.belnevia.devices.devpresenter.UnbindDevicePresenter;
import com.pelretra.belnevia.devices.nblock.NBLockRecordsFragment;
import com.pelretra.belnevia.devices.nblock.model.NBLockRecordsUtils;
import com.pelretra.belnevia.netcore.NetworkRecordlist;
import com.pelretra.belnevia.permission.contract.PermissionGroupContract;
import com.pelretra.belnevia.permission.presenter.PermissionGroupPresenter;
import com.pelretra.belnevia.utils.DeviceUtil;
import com.pelretra.log.LgUtil;
import com.zaaach.citypicker.db.DBManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Implements the view callbacks for three presenters (device list, permission groups, unbind) as
 * well as list, scroll, search-text and lock-record listeners, so results and user input all end
 * up in this single activity.
 */
public class DeviceList2Activity extends BaseActivity implements AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, DeviceListContract.ClassificationView, PermissionGroupContract.View,
        TextWatcher, AbsListView.OnScrollListener, DeviceListAdapter.OnDeviceSelectListener, UnbindDeviceContract.View , NBLockRecordsFragment.NBLockRecordsListener{
    @BindView(R.id.cl_parent)
    ConstraintLayout clParent;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_edit)
    TextView tvEdit;
    @BindView(R.id.ed_search)
    ClearEditText edSearch;
    @BindView(R.id.lv_selector)
    ListView lvSelector;
    @BindView(R.id.lv_device)
    NestedListView urvDevice;
    @BindView(R.id.vrl_layout)
    VpSwipeRefreshLayout vrlLayout;
    /**
     * Category name mapped to its devices, in display order; the same instance is given to the
     * device adapter in initView, so it is refilled in place rather than reassigned.
     */
    public LinkedHashMap<String, ArrayList<DeviceResult>> deviceList = new LinkedHashMap<>();
    private DeviceListTypeAdapter deviceListTypeAdapter;

    private DeviceListAdapter deviceListAdapter;
    private int pagesNumber;

    private DeviceListContract.Presenter mDeviceListPresenter;
    private PermissionGroupContract.Presenter mPermissionGroupPresenter;

    /**
     * Holds the selector position last tapped or the first visible list position from the previous
     * scroll callback; onScroll compares against it.
     */
    private int index;
    /**
     * The device picked most recently in onDeviceSelect; getPermissionListSuccess opens this
     * device once permissions arrive.
     */
    private DeviceResult deviceResult;
    private UnbindDeviceContract.Presenter unbindDevicePresenter;

    private DBManager dbManager;
    private String TAG = "DeviceList2Activity";
    private ArrayList<DeviceResult> locklist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LgUtil.d(TAG, "onCreate");
        // Views are bound before initPresenter and initView run, and presenters are created before
        // initData calls the list presenter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_list_layout_aty, true, ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);
        initPresenter();
        initView();
        initData();
        // Registers this activity through a static setter so that setDatas can be called back to
        // reload the list.
        NBLockRecordsFragment.setNBLockRecordsInterface(this);
        // A login mark of exactly 1 drops and recreates every table in belnevia.db. The mark is then
        // raised to 2, so the wipe happens once for that mark value.
        int mark = NetworkRecordlist.getInstance().getLoginmark();
        Log.d(TAG, "mark == " + mark);
        if (mark == 1) {
            String DB_NAME = "belnevia.db";
            // The true flags on dropAllTables and createAllTables make the drop tolerate missing
            // tables and the create tolerate existing ones.
            AppSQLiteOpenHelper helper = new AppSQLiteOpenHelper(getApplication(), DB_NAME, null);
            SQLiteDatabase sqlDB = helper.getWritableDatabase();
            DaoMaster daoMaster = new DaoMaster(sqlDB);
            DaoMaster.dropAllTables(daoMaster.getDatabase(), true);    //清空数据库
            DaoMaster.createAllTables(daoMaster.getDatabase(), true);
            Log.d(TAG, "清空数据库");
            mark++;
            NetworkRecordlist.getInstance().setLoginmark(mark);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LgUtil.d(TAG, " onResume()");
        // The listener is removed while the text is cleared, so clearing does not trigger a local
        // filtered query just before the server reload.
        if (!(TextUtils.isEmpty(edSearch.getText().toString()))) {
            edSearch.removeTextChangedListener(this);
            edSearch.setText(null);
            edSearch.addTextChangedListener(this);
        }
        // Runs on every resume, including the first one right after onCreate, so the locally
        // loaded list from initData is soon replaced by the server's list.
        mDeviceListPresenter.getDeviceListClassify();
        edSearch.clearFocus();
    }

    private void initData() {
        LgUtil.d(TAG, " initData()");
        pagesNumber = 1;
        mDeviceListPresenter.getLocalDeviceListClassify();
    }

    private void initView() {
        vrlLayout.setOnRefreshListener(this);
        deviceListAdapter = new DeviceListAdapter(deviceList, false);
        urvDevice.setAdapter(deviceListAdapter);
        edSearch.addTextChangedListener(this);
        lvSelector.setOnItemClickListener(this);
        urvDevice.setOnScrollListener(this);
        deviceListAdapter.setOnDeviceSelectListener(this);
        tvTitle.setText(R.string.text_smart_devices);
    }

    /**
     * The list presenter comes from createDefaultPresenter; the other two are registered through
     * addPresenter.
     */
    private void initPresenter() {
        mDeviceListPresenter = (DeviceListContract.Presenter) getDefaultPresenter();
        mPermissionGroupPresenter = (PermissionGroupContract.Presenter) addPresenter(new PermissionGroupPresenter());
        unbindDevicePresenter = (UnbindDeviceContract.Presenter) addPresenter(new UnbindDevicePresenter());

    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new DeviceListPresenter();
    }

    @OnClick({R.id.ib_back, R.id.tv_edit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                    finish();

                break;
            // Toggles the adapter's edit mode, which onDeviceSelect checks to choose between
            // opening a device and offering to unbind it; notifyDataSetChanged redraws the rows in
            // the new mode.
            case R.id.tv_edit:
                if (deviceListAdapter != null) {
                    if (deviceListAdapter.isEdit()) {
                        tvEdit.setText("编辑");
                        deviceListAdapter.setEdit(false);
                    } else {
                        tvEdit.setText("完成");
                        deviceListAdapter.setEdit(true);
                    }
                    deviceListAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            // A tapped category highlights itself and scrolls the device list to that same
            // position; storing it in index lets the next onScroll with that first visible item
            // confirm the highlight.
            case R.id.lv_selector:
                deviceListTypeAdapter.setSelectIndex(position);
                deviceListTypeAdapter.notifyDataSetChanged();
                index = position;
                urvDevice.setSelection(position);
                break;
        }
    }

    @Override
    public void onRefresh() {
        edSearch.removeTextChangedListener(this);
        edSearch.setText(null);
        edSearch.clearFocus();
        edSearch.addTextChangedListener(this);
        mDeviceListPresenter.getDeviceListClassify();
    }



    @Override
    public void getPermissionListSuccess(ArrayList<DevicePermission> permissionlist1) {
        hideDialog();
        try {
            DeviceUtil.gotoDeviceDetail(this, deviceResult);
        } catch (IndexOutOfBoundsException e) {
            MyToast.show(this, "加载失败", false);
        }
    }

    @Override
    public void getPermissionListFail(String fail) {
        hideDialog();
        MyToast.show(this, fail, false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        hideDialog();
    }

    @Override
    public void deletePermissionState(boolean state) {

    }

    @Override
    public void postDevicePermissionState(boolean state) {

    }

    @Override
    public void updateDevicePermissionState(boolean state) {

    }

    @Override
    public void postMultiGroupState(boolean state) {

    }

    @Override
    public void updateMultiGroupState(boolean state) {

    }

    @Override
    public void getMultiGroupListState(boolean state, List<PermissionGroupResult> data) {

    }

    @Override
    public void deleteMultiGroupState(boolean state) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(s)){
            mDeviceListPresenter.getLocalDeviceListClassify();
        }else {
            mDeviceListPresenter.getLocalDeviceListClassifyByName(s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void getDeviceListClassifySuccess(LinkedHashMap<String, ArrayList<DeviceResult>> datas) {
        Log.d(TAG, "getDeviceListClassifySuccess () ");
        Set<String> strings = datas.keySet();
        vrlLayout.setRefreshing(false);
        // The "智能门锁" group is taken out, sorted by nickname and re-inserted first.
        // Devices with no nickname sort after the named ones. Collections.sort is stable, so such entries
        // keep their server order relative to each other.
        locklist = datas.get("智能门锁");
        Log.d(TAG,"locklist.size =="+locklist.size());
        Collections.sort(locklist, new Comparator<DeviceResult>() {
            @Override
            public int compare(DeviceResult o1, DeviceResult o2) {
                // For nicknames "B", null and "A", the comparator produces "A", "B", null: when
                // exactly one side is null, the named device comes first.
                if (o2.getMynickname() == null || o1.getMynickname() == null) {
                    return o1.getMynickname() == null ? (o2.getMynickname() == null ? 0 : 1) : -1;
                }
                return o1.getMynickname().compareTo(o2.getMynickname());
            }
        });
        Log.d(TAG,"end locklist size=="+locklist.size());
        datas.remove("智能门锁");
        // Clearing and refilling the map keeps the adapter's reference valid, and putAll after put
        // means a later group can never move ahead of the lock group.
        deviceList.clear();
        deviceList.put("智能门锁",locklist);
        deviceList.putAll(datas);
        NBLockRecordsUtils.doDeviceResult(deviceList);

        deviceListAdapter.notifyDataSetChanged();
        // The selector labels are taken from the rebuilt key set, so selector position N names the
        // Nth group of deviceList; a new adapter is created for each result.
        strings = deviceList.keySet();
        String[] types = new String[strings.size()];
        strings.toArray(types);
        deviceListTypeAdapter = new DeviceListTypeAdapter(types);
        lvSelector.setAdapter(deviceListTypeAdapter);
    }

    @Override
    public void getDeviceListClassifyFail(String string) {
        Log.d(TAG, "getDeviceListClassifyFail () ");
        Log.d(TAG, "string ==" + string);
        vrlLayout.setRefreshing(false);
        MyToast.show(getApplicationContext(), string, false);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The highlight only moves when the first visible item matches index. Scrolling from
        // position 2 to 3 leaves the highlight unchanged on the first callback, which reports 3
        // against a stored 2, and moves it on the next callback that again reports 3.
        if (deviceListTypeAdapter != null && index == firstVisibleItem) {
            deviceListTypeAdapter.setSelectIndex(firstVisibleItem);
            deviceListTypeAdapter.notifyDataSetChanged();
        }

        index = firstVisibleItem;
    }

    @Override
    public void onDeviceSelect(DeviceResult result) {
        Log.d(TAG, "onDeviceSelect（）");
        Log.d(TAG, "onDeviceSelect result ==" + new Gson().toJson(result));
        if (result == null)
            return;
        deviceResult = result;
        if (deviceListAdapter != null && deviceListAdapter.isEdit() && deviceResult.isSuperAdministrator()) {
            if (!(deviceResult.getDevicemodel().equals("RCBC17"))) {
                Log.d(TAG, "======if======");
                showRecoverDialog(result);
            } else {
                Log.d(TAG, "======else======");
                MyToast.show(this, "该型号无法操作！", false);
            }
        } else {
            String key = deviceResult.getKey();
            Log.d(TAG, "onDeviceSelect 获取到key == " + key);
            NetworkRecordlist.getInstance().setKey(key);
            BluDeviceResult.setDeviceResult(deviceResult);
            Log.d(TAG, "onDeviceSelect deviceResult ==" + new Gson().toJson(deviceResult));
            // With no cached permissions, navigation waits for getPermissionListSuccess behind a
            // dialog; with cached ones, permissions are refreshed in the background (false flag)
            // and the detail screen opens at once.
            if (result.getPermissionList().size() == 0) {
                showDialog();
                mPermissionGroupPresenter.getDevicePermissionList(result, true);
            } else {
                mPermissionGroupPresenter.getDevicePermissionList(result, false);
                DeviceUtil.gotoDeviceDetail(this, deviceResult);
            }
        }
    }

    /**
     * The popup's listener captures result, so unbinding acts on the device chosen when the popup
     * opened, even if deviceResult changes later.
     */
    private void showRecoverDialog(DeviceResult result) {
        UnBindLockPopWindow unBindLockPopWindow = new UnBindLockPopWindow(this, -1, -2);
        unBindLockPopWindow.showAtLocation(clParent, Gravity.CENTER, 0, 0);
        unBindLockPopWindow.setOnOperateListener(new UnBindLockPopWindow.OnOperateListener() {
            @Override
            public void onCancel() {
                unBindLockPopWindow.dismiss();
            }

            @Override
            public void onUnbind() {
                // The progress dialog stays up until showUnbindDeviceSuccess or
                // showUnbindDeviceFail hides it.
                showDialog("正在解绑...,请稍后");
                BluDeviceResult.setDeviceResult(result);
                unbindDevicePresenter.unbindDevice(result);
                unBindLockPopWindow.dismiss();
            }
        });
    }

    @Override
    public void showUnbindDeviceSuccess() {
        hideDialog();
        mDeviceListPresenter.getDeviceListClassify();
    }

    @Override
    public void showUnbindDSuccess() {

    }

    @Override
    public void showUnbindDeviceFail() {
        hideDialog();
        MyToast.show(getApplicationContext(), "解绑失败", false);
    }

    @Override
    public void setDatas() {
        mDeviceListPresenter.getDeviceListClassify();
    }
}
