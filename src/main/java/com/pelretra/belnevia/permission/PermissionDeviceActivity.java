/*
 * Form screen that turns a group name plus the checked rows of a multiple-choice list into one
 * DevicePermission and posts it through PermissionGroupPresenter. onCreate reads the device from
 * the intent and loads two parallel string arrays: labels to display and names to use as JSON
 * keys. On save, each row position i sets names[i] to true or false, and Gson maps that object
 * onto DevicePermission. A progress dialog then stays up until postDevicePermissionState either
 * closes the screen or shows a failure toast.
 */
package com.pelretra.belnevia.permission;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DevicePermission;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.PermissionGroupResult;
import com.pelretra.belnevia.permission.contract.PermissionGroupContract;
import com.pelretra.belnevia.permission.presenter.PermissionGroupPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 为 extra_data 的设备新建一个权限组（type 0）：组名加勾选的权限项
 */
public class PermissionDeviceActivity extends BaseActivity implements PermissionGroupContract.View {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ed_group_name)
    EditText edGroupName;
    @BindView(R.id.lv_permission)
    ListView lvPermission;
    private PermissionGroupPresenter presenter;
    /**
     * Must arrive under extra_data; save reads its device id.
     */
    private DeviceResult deviceResult;
    /**
     * Indexed by list position, so permission_names must follow the same order as
     * permission_labels. A label row whose index has no name is never sent.
     */
    private String[] names;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_device_layout_aty, true,
                ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);
        presenter = getDefaultPresenter();
        deviceResult = getIntent().getParcelableExtra("extra_data");
        tvTitle.setText("新建权限");
        // 权限项名与 DevicePermission 的字段名一一对应
        names = getResources().getStringArray(R.array.permission_names);
        // Multiple-choice mode is what lets getCheckedItemPositions report the ticked rows on
        // save.
        lvPermission.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lvPermission.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice,
                getResources().getStringArray(R.array.permission_labels)));
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new PermissionGroupPresenter();
    }

    @OnClick({R.id.ib_back, R.id.tv_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_save:
                // The name is trimmed first, so whitespace-only input is rejected like empty
                // input, before any dialog or request.
                String groupname = edGroupName.getText().toString().trim();
                if (TextUtils.isEmpty(groupname)) {
                    MyToast.show(this, "请输入权限组名称", false);
                    return;
                }
                JsonObject json = new JsonObject();
                json.addProperty("deviceid", deviceResult.getDeviceid());
                json.addProperty("groupname", groupname);
                // Rows that are unticked or never touched read false from the SparseBooleanArray,
                // so every name gets an explicit boolean. With three names and only row 1 ticked,
                // the JSON holds false, true, false.
                SparseBooleanArray checked = lvPermission.getCheckedItemPositions();
                for (int i = 0; i < names.length; i++) {
                    json.addProperty(names[i], checked.get(i));
                }
                ArrayList<DevicePermission> permissions = new ArrayList<>();
                // Gson copies only keys that match DevicePermission fields. The list holds this
                // single entry because the presenter takes a list.
                permissions.add(new Gson().fromJson(json, DevicePermission.class));
                // Shown before the request and hidden only in postDevicePermissionState.
                showDialog();
                presenter.postDevicePermission(permissions);
                break;
        }
    }

    @Override
    public void postDevicePermissionState(boolean state) {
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
    public void updateDevicePermissionState(boolean state) {

    }

    @Override
    public void postMultiGroupState(boolean state) {

    }

    @Override
    public void updateMultiGroupState(boolean state) {

    }

    @Override
    public void deleteMultiGroupState(boolean state) {

    }
}
