/*
 * Lets the user pick one of a device's permission entries and returns it to the caller. The device
 * arrives in "extra_data" and the name of the currently chosen group in "extra_data2". Each
 * onResume shows a progress dialog, asks the default PermissionGroupPresenter for the device's
 * permission list and asks an added DeviceListPresenter for the device itself. The list comes back
 * through getPermissionListSuccess or getPermissionListFail, and either one hides the dialog.
 * Tapping a row sends that entry back through setResult and finishes the screen.
 */
package com.pelretra.belnevia.permission;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.adapter.PermissionListSelectAdapter;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DevicePermission;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.PermissionGroupResult;
import com.pelretra.belnevia.devices.devpresenter.DeviceListPresenter;
import com.pelretra.belnevia.permission.contract.PermissionGroupContract;
import com.pelretra.belnevia.permission.presenter.PermissionGroupPresenter;

import java.util.ArrayList;
import java.util.List;

public class PermissionListSelectActivity extends BaseActivity implements PermissionGroupContract.View, AdapterView.OnItemClickListener {
    @BindView(R.id.lv_control)
    ListView lvControl;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    private PermissionListSelectAdapter permissionListAdapter;
    private ArrayList<DevicePermission> records = new ArrayList<>();
    private PermissionGroupPresenter permissionListPresenter;
    /**
     * This is a second presenter registered through addPresenter next to the default one. In this
     * class it is only used to call getDevice on resume.
     */
    private DeviceListPresenter deviceListPresenter;
    private DeviceResult result;
    private String group;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置状态栏颜色
        setContentView(R.layout.permission_list_select_layout_aty, true,
                ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);
        initPresenter();
        // The device is read before initView and onResume run, because both the fetch calls and
        // the add button pass it along.
        result = getIntent().getParcelableExtra("extra_data");
        // The chosen entry is marked by its group name, not by an id. When the extra is absent the
        // adapter is given null.
        group = getIntent().getStringExtra("extra_data2");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showDialog();
        // The device and the flag true are passed as they are. The reply arrives asynchronously in
        // getPermissionListSuccess, not as a return value.
        permissionListPresenter.getDevicePermissionList(result,true);
        deviceListPresenter.getDevice(result);
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new PermissionGroupPresenter();
    }

    private void initPresenter() {
        permissionListPresenter = (PermissionGroupPresenter) getDefaultPresenter();
        // The cast holds because addPresenter is handed a new DeviceListPresenter, and that
        // instance is the one stored.
        deviceListPresenter = (DeviceListPresenter) addPresenter(new DeviceListPresenter());
    }

    /**
     * 初始化视图
     */
    private void initView() {
        tvTitle.setText("选择权限组");
        permissionListAdapter = new PermissionListSelectAdapter(records);
        // Unlike the group selector, the preselection is set unconditionally, even when the group
        // extra was missing.
        permissionListAdapter.setCheckGroupName(group);
        lvControl.setAdapter(permissionListAdapter);
        lvControl.setOnItemClickListener(this);
    }


    @OnClick({R.id.ib_back, R.id.tv_add_group})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                //返回
                finish();
                break;
            case R.id.tv_add_group:
                //添加新的授权
                Intent intent = new Intent(view.getContext(), PermissionDeviceActivity.class);
                // The add screen gets the same device so the new authorization is tied to it. The
                // list picks up the result through the reload on the next onResume.
                intent.putExtra("extra_data", result);
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void getPermissionListSuccess(ArrayList<DevicePermission> permissions) {
        hideDialog();
        // The list passed to the adapter is cleared and refilled in place, so that adapter,
        // notifyDataSetChanged and the positions in onItemClick all see the same entries.
        records.clear();
        records.addAll(permissions);
        permissionListAdapter.notifyDataSetChanged();
    }

    @Override
    public void getPermissionListFail(String fail) {
        hideDialog();
        // The server's failure text is shown as it is. The rows already on screen stay unchanged.
        MyToast.show(this,fail,false);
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
    public void getMultiGroupListState(boolean state, List<PermissionGroupResult> results) {

    }

    @Override
    public void deleteMultiGroupState(boolean state) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The chosen DevicePermission goes back under "extra_data" with result code 10086,
        // mirroring how this screen reads its own input.
        intent.putExtra("extra_data", records.get(position));
        setResult(10086, intent);
        finish();
    }
}
