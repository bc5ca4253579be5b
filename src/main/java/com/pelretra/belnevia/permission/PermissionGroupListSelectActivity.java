/*
 * Lets the user pick one permission group and hands the choice back to the calling screen.
 * onCreate binds the views, gets the presenter and reads the currently chosen group from the
 * "extra_data" extra. Each onResume shows a progress dialog and asks the presenter for the group
 * list. The presenter answers through getMultiGroupListState on success or getPermissionListFail
 * on failure, and either one hides the dialog. Tapping a row returns that group through setResult
 * and closes the screen.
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
import com.pelretra.belnevia.adapter.PermissionGroupListSelectAdapter;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DevicePermission;
import com.pelretra.belnevia.bean.result.PermissionGroupResult;
import com.pelretra.belnevia.permission.contract.PermissionGroupContract;
import com.pelretra.belnevia.permission.presenter.PermissionGroupPresenter;

import java.util.ArrayList;
import java.util.List;

public class PermissionGroupListSelectActivity extends BaseActivity implements PermissionGroupContract.View, AdapterView.OnItemClickListener {
    @BindView(R.id.lv_control)
    ListView lvControl;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    private PermissionGroupListSelectAdapter permissionListAdapter;
    /**
     * This is the list instance passed to the adapter in initView. It is only ever cleared and
     * refilled, never reassigned, so the adapter's list and onItemClick's positions refer to the
     * same entries.
     */
    private ArrayList<PermissionGroupResult> records = new ArrayList<>();
    private PermissionGroupPresenter permissionListPresenter;
    private PermissionGroupResult permissionGroupResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置状态栏颜色
        setContentView(R.layout.permission_list_select_layout_aty, true,
                ContextCompat.getColor(this, R.color.color_title_bar));
        // ButterKnife.bind has to run after setContentView, because only then do the bound views
        // exist in the hierarchy.
        ButterKnife.bind(this);
        initPresenter();
        // The preselected group must be read before initView, which passes its id to the adapter
        // as the checked group. When no group is supplied it stays null and nothing is
        // preselected.
        permissionGroupResult = getIntent().getParcelableExtra("extra_data");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so the list is fetched again after returning from the
        // add-group screen and a newly created group shows up.
        showDialog();
        permissionListPresenter.getMultiGroupList();
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new PermissionGroupPresenter();
    }

    private void initPresenter() {
        permissionListPresenter = (PermissionGroupPresenter) getDefaultPresenter();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        tvTitle.setText("选择权限组");
        permissionListAdapter = new PermissionGroupListSelectAdapter(records);
        if (permissionGroupResult != null) {
            // The adapter receives only the id, so the matching row is presumably found by
            // comparing ids rather than by object identity.
            permissionListAdapter.setCheckGroupId(permissionGroupResult.get_id());
        }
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
                Intent intent = new Intent(view.getContext(), PermissionGroupDeviceActivity.class);
                // Type 0 is passed unchanged to the group-device screen, and no result is awaited
                // from it. The new group appears through the reload in onResume.
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
        }
    }


    @Override
    public void getPermissionListSuccess(ArrayList<DevicePermission> permissions) {

    }

    @Override
    public void getPermissionListFail(String fail) {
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

    @Override
    public void getMultiGroupListState(boolean state, List<PermissionGroupResult> results) {
        hideDialog();
        // The state flag is not consulted here; the list is replaced with whatever results holds.
        // notifyDataSetChanged then redraws the rows from the same list object.
        records.clear();
        records.addAll(results);
        permissionListAdapter.notifyDataSetChanged();
    }

    @Override
    public void deleteMultiGroupState(boolean state) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The group at the tapped position goes back under "extra_data" with result code 10086,
        // the same key this screen reads its preselection from.
        intent.putExtra("extra_data", records.get(position));
        setResult(10086, intent);
        finish();
    }
}
