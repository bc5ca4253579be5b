/*
 * Screen for creating a multi-device permission group. It reads the devices picked on
 * DeviceListNewActivity from the shared list RcPubliceUtil.getListNewDevice(). That list is
 * emptied when this screen is created, and every onResume shows the nicknames currently in it.
 * Save turns the trimmed name and the selected device ids into a PermissionGroupResult and posts
 * it through PermissionGroupPresenter. postMultiGroupState then closes the screen on success or
 * shows a failure toast.
 */
package com.pelretra.belnevia.permission;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DevicePermission;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.PermissionGroupResult;
import com.pelretra.belnevia.devices.DeviceListNewActivity;
import com.pelretra.belnevia.permission.contract.PermissionGroupContract;
import com.pelretra.belnevia.permission.presenter.PermissionGroupPresenter;
import com.pelretra.belnevia.utils.RcPubliceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 新建多设备权限组（type 0）：填组名、从设备列表选择设备后提交
 */
public class PermissionGroupDeviceActivity extends BaseActivity implements PermissionGroupContract.View {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ed_group_name)
    EditText edGroupName;
    @BindView(R.id.tv_device)
    TextView tvDevice;
    private PermissionGroupPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_group_device_layout_aty, true,
                ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);
        presenter = getDefaultPresenter();
        tvTitle.setText("新建权限组");
        // Clearing here rather than in onResume drops devices left from an earlier visit but keeps
        // picks made while this screen is open.
        RcPubliceUtil.getListNewDevice().clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 设备列表（选择模式）选中的设备
        StringBuilder names = new StringBuilder();
        for (DeviceResult device : RcPubliceUtil.getListNewDevice()) {
            names.append(names.length() > 0 ? "、" : "").append(device.getNickname());
        }
        tvDevice.setText(names);
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new PermissionGroupPresenter();
    }

    @OnClick({R.id.ib_back, R.id.tv_device, R.id.tv_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_device:
                Intent intent = new Intent(this, DeviceListNewActivity.class);
                intent.putExtra("extra_data2", 1);
                // No result is awaited; the selection comes back through the shared list read in
                // onResume.
                startActivity(intent);
                break;
            case R.id.tv_save:
                // The name is checked before the devices, so with both missing only the name
                // prompt appears.
                String name = edGroupName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    MyToast.show(this, "请输入权限组名称", false);
                    return;
                }
                // Only device ids go into the group, in the order the shared list holds them.
                ArrayList<String> devices = new ArrayList<>();
                for (DeviceResult device : RcPubliceUtil.getListNewDevice()) {
                    devices.add(device.getDeviceid());
                }
                if (devices.isEmpty()) {
                    MyToast.show(this, "请选择设备", false);
                    return;
                }
                PermissionGroupResult group = new PermissionGroupResult();
                group.setGroupname(name);
                group.setDevicelist(devices);
                // The dialog stays up until postMultiGroupState hides it.
                showDialog();
                presenter.postMultiGroup(group);
                break;
        }
    }

    @Override
    public void postMultiGroupState(boolean state) {
        hideDialog();
        if (state) {
            finish();
        } else {
            MyToast.show(this, "添加失败", false);
        }
    }

    @Override
    public void getPermissionListSuccess(ArrayList<DevicePermission> permissions) {

    }

    @Override
    public void getPermissionListFail(String fail) {

    }

    @Override
    public void getMultiGroupListState(boolean state, List<PermissionGroupResult> results) {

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
    public void updateMultiGroupState(boolean state) {

    }

    @Override
    public void deleteMultiGroupState(boolean state) {

    }
}
