/*
 * Lists multi-device permission groups from PermissionGroupPresenter. From here the user can open
 * the create screen, open InviteActivity in multi mode, or delete a group by long press. The list
 * is fetched on every onResume, so returning from the create screen shows the new group, and it is
 * fetched again after a successful delete. records is the single list the adapter reads, so each
 * result replaces its contents in place before notifyDataSetChanged.
 */
package com.pelretra.belnevia.permission;

import android.content.DialogInterface;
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

import com.common.design.MaterialDialog;
import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.adapter.PermissionGroupListSelectAdapter;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DevicePermission;
import com.pelretra.belnevia.bean.result.PermissionGroupResult;
import com.pelretra.belnevia.invite.InviteActivity;
import com.pelretra.belnevia.permission.contract.PermissionGroupContract;
import com.pelretra.belnevia.permission.presenter.PermissionGroupPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限组管理：多设备权限组列表，新建、长按删除，邀请用户加入权限组
 */
public class PermissionGroupListActivity extends BaseActivity implements PermissionGroupContract.View, AdapterView.OnItemLongClickListener {
    @BindView(R.id.lv_control)
    ListView lvControl;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    private PermissionGroupListSelectAdapter adapter;
    /**
     * The same instance is handed to the adapter, so it must be changed in place and never
     * reassigned.
     */
    private ArrayList<PermissionGroupResult> records = new ArrayList<>();
    private PermissionGroupPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_group_list_layout_aty, true,
                ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);
        presenter = getDefaultPresenter();
        tvTitle.setText("权限组管理");
        adapter = new PermissionGroupListSelectAdapter(records);
        lvControl.setAdapter(adapter);
        lvControl.setOnItemLongClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume shows the dialog and refetches; getMultiGroupListState hides the dialog
        // again.
        showDialog();
        presenter.getMultiGroupList();
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new PermissionGroupPresenter();
    }

    @OnClick({R.id.ib_back, R.id.tv_add_group, R.id.btn_invite})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_add_group:
                intent = new Intent(this, PermissionGroupDeviceActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
            case R.id.btn_invite:
                intent = new Intent(this, InviteActivity.class);
                intent.putExtra("mode", "multi");
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The pressed group is captured here, so the delete targets that object even if records is
        // refilled while the dialog is open.
        PermissionGroupResult group = records.get(position);
        new MaterialDialog.Builder(this)
                .setTitle(R.string.text_dialog_hint)
                .setMessage("删除权限组“" + group.getGroupname() + "”？")
                .setPositiveButton(R.string.text_do_delete, new MaterialDialog.OnClickListener() {
                    @Override
                    public boolean onClick(DialogInterface dialogInterface, int i) {
                        showDialog();
                        // Deletes by the group's _id; deleteMultiGroupState then reloads the list
                        // or shows a failure toast.
                        presenter.deleteMultiGroup(group.get_id());
                        return false;
                    }
                })
                .setNegativeButton(R.string.text_cancel, new MaterialDialog.OnClickListener() {
                    @Override
                    public boolean onClick(DialogInterface dialogInterface, int i) {
                        return false;
                    }
                })
                .show();
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    @Override
    public void getMultiGroupListState(boolean state, List<PermissionGroupResult> results) {
        hideDialog();
        // Cleared before refilling, so a null results list leaves the list empty rather than
        // showing old rows.
        records.clear();
        if (results != null) {
            records.addAll(results);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void deleteMultiGroupState(boolean state) {
        hideDialog();
        if (state) {
            // The refetch goes out without showing the dialog again; getMultiGroupListState still
            // calls hideDialog.
            presenter.getMultiGroupList();
        } else {
            MyToast.show(this, "删除失败", false);
        }
    }

    @Override
    public void getPermissionListSuccess(ArrayList<DevicePermission> permissions) {

    }

    @Override
    public void getPermissionListFail(String fail) {
        // Hides the dialog from onResume or a delete and shows the failure text as a toast.
        hideDialog();
        MyToast.show(this, fail, false);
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
}
