package com.pelretra.belnevia.permission;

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
import com.pelretra.belnevia.bean.result.PermissionGroupResult;
import com.pelretra.belnevia.permission.contract.PermissionGroupContract;
import com.pelretra.belnevia.permission.presenter.PermissionGroupPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 新建多设备权限组（type 0）：填组名后提交
 */
public class PermissionGroupDeviceActivity extends BaseActivity implements PermissionGroupContract.View {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ed_group_name)
    EditText edGroupName;
    private PermissionGroupPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_group_device_layout_aty, true,
                ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);
        presenter = getDefaultPresenter();
        tvTitle.setText("新建权限组");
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
                String name = edGroupName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    MyToast.show(this, "请输入权限组名称", false);
                    return;
                }
                PermissionGroupResult group = new PermissionGroupResult();
                group.setGroupname(name);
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
