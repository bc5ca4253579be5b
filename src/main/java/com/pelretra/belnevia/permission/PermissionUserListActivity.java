/*
 * Manages a device's users. It shows the device's permission entries as groups with their users as
 * children, and lets the user delete or rename users, invite users and add authorizations. getData
 * starts two independent fetches, one for the permission list with users and one for the device's
 * NB instruction queue, and they can answer in either order. Each answer calls attachInstructs, so
 * whichever one arrives last links every user to any waiting instruction that names them. Deleting
 * a linked user cancels that instruction instead of removing the user. After deletes, cancels and
 * failed cancels the screen reloads through getData, so the list mirrors the server rather than
 * local edits.
 */
package com.pelretra.belnevia.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.common.design.MaterialDialog;
import com.google.gson.Gson;
import com.pelretra.custom_view.MyToast;
import com.pelretra.custom_view.VpSwipeRefreshLayout;
import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.RemarkUserPopWindow;
import com.pelretra.belnevia.adapter.PermissionUserListAdapter;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DevicePermission;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.InstructResult;
import com.pelretra.belnevia.bean.result.PermissionGroupResult;
import com.pelretra.belnevia.bean.result.UserResult;
import com.pelretra.belnevia.bean.result.UserTimeResult;
import com.pelretra.belnevia.common.model.CommonPersonalPresenter;
import com.pelretra.belnevia.devices.devcontract.PasswordPatchContract;
import com.pelretra.belnevia.devices.devpresenter.PasswordPatchPresenter;
import com.pelretra.belnevia.devices.nblock.WakeUp;
import com.pelretra.belnevia.devices.nblock.contract.NBInstructContract;
import com.pelretra.belnevia.devices.nblock.presenter.NBInstructPresenter;
import com.pelretra.belnevia.invite.InviteActivity;
import com.pelretra.belnevia.permission.contract.PermissionGroupContract;
import com.pelretra.belnevia.permission.presenter.PermissionGroupPresenter;
import com.pelretra.belnevia.worker.BTInstructWorkerManager;
import com.pelretra.log.LgUtil;

import java.util.ArrayList;
import java.util.List;

public class PermissionUserListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener
        , PermissionGroupContract.View, PermissionUserListAdapter.OnOperateCallback, PasswordPatchContract.View
        , NBInstructContract.View {
    @BindView(R.id.lv_control)
    ExpandableListView lvControl;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.swipe_refresh_layout)
    VpSwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.rl_no_content)
    RelativeLayout rlNoContent;
    @BindView(R.id.cl_parent)
    ConstraintLayout clParent;
    PermissionUserListAdapter permissionListAdapter;
    /**
     * Holds the group rows of the expandable list. The adapter gets this instance, which is
     * cleared and refilled in place, so group and child positions coming back from adapter
     * callbacks index into it.
     */
    private ArrayList<DevicePermission> devicePermissions = new ArrayList<>();
    /**
     * Holds the last instruction list received. It is replaced wholesale by
     * getNBInstructListSuccess and is empty until the first reply.
     */
    private List<InstructResult> instructResults = new ArrayList<>();
    private PermissionGroupPresenter permissionListPresenter;
    private PasswordPatchPresenter passwordPatchPresenter;
    private NBInstructPresenter nbInstructPresenter;
    private DeviceResult deviceResult;
    private CommonPersonalPresenter commonPersonalPresenter;
    private String TAG = "PermissionUserListActivity" ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置状态栏颜色
        setContentView(R.layout.permission_user_list_layout_aty, true,
                ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);
        // The device must be read before initPresenter and initView, because every fetch, delete
        // and navigation action uses it.
        deviceResult = getIntent().getParcelableExtra("extra_data");
        initPresenter();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The spinner is switched on by hand for resume-triggered loads. A pull-to-refresh gesture
        // turns it on by itself before calling onRefresh. Only getPermissionListSuccess and
        // getPermissionListFail turn it off.
        swipeRefreshLayout.setRefreshing(true);
        getData();
    }

    /**
     * 获取数据
     */
    private void getData() {
        // The two fetches answer through separate callbacks with no fixed order, which is why both
        // answers run attachInstructs.
        permissionListPresenter.getDevicePermissionListWithUser(deviceResult);
        nbInstructPresenter.getNBInstructList(deviceResult);
        // The shared worker manager's continueWork is called on every load, whether it comes from
        // resume, pull-to-refresh or a completed operation.
        BTInstructWorkerManager.getInstance().continueWork();
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new PermissionGroupPresenter();
    }

    private void initPresenter() {
        permissionListPresenter = (PermissionGroupPresenter) getDefaultPresenter();
        commonPersonalPresenter = (CommonPersonalPresenter) addPresenter(new CommonPersonalPresenter());
        passwordPatchPresenter = (PasswordPatchPresenter) addPresenter(new PasswordPatchPresenter());
        nbInstructPresenter = (NBInstructPresenter) addPresenter(new NBInstructPresenter());
    }

    /**
     * 初始化视图
     */
    private void initView() {
        tvTitle.setText("用户管理");
        permissionListAdapter = new PermissionUserListAdapter(devicePermissions);
        lvControl.setAdapter(permissionListAdapter);
        // The no-content layout takes the list's place while the adapter reports no groups, so an
        // empty response shows it instead of a blank list.
        lvControl.setEmptyView(rlNoContent);
        // The adapter reports delete and rename taps through onGroupDelete, onUserDelete and
        // onUserRemake, using positions into devicePermissions.
        permissionListAdapter.setOnOperateCallback(this);
        swipeRefreshLayout.setOnRefreshListener(this);
    }


    @OnClick({R.id.ib_back, R.id.fl_add_new, R.id.btn_add_user})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.ib_back:
                //返回
                finish();
                break;
            case R.id.btn_add_user:
                intent = new Intent(this, InviteActivity.class);
                intent.putExtra("extra_data", deviceResult);
                // The invite screen is opened for this device in "single" mode.
                intent.putExtra("mode", "single");
                startActivity(intent);
                break;
            case R.id.fl_add_new:
                //添加新的授权
                intent = new Intent(view.getContext(), PermissionDeviceActivity.class);
                intent.putExtra("extra_data", deviceResult);
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void getPermissionListSuccess(ArrayList<DevicePermission> permissions) {
        // The whole list and then each entry are logged as JSON, so every entry is serialized
        // twice per response.
        LgUtil.d(TAG, "permissions ==" + new Gson().toJson(permissions));

        for (int i=0 ; i<permissions.size() ; i++){
            LgUtil.d(TAG , "permissions  i==" + new Gson().toJson(permissions.get(i)));
        }
        // This also dismisses a dialog left open by onUserDelete after a cancel, because
        // deleteNBInstructSuccess and deleteNBInstructFail only reload and do not hide it.
        hideDialog();
        swipeRefreshLayout.setRefreshing(false);
        devicePermissions.clear();
        devicePermissions.addAll(permissions);
        // The fresh user objects have no linked instruction, so the last known instruction list is
        // attached before the rows are redrawn. If the instruction reply is still pending, it
        // attaches again when it arrives.
        attachInstructs();
        permissionListAdapter.notifyDataSetChanged();
    }

    /**
     * 每个用户带上设备指令队列里点名他、门锁还没执行的指令：显示为等待设备执行，删除即取消该指令
     */
    private void attachInstructs() {
        for (DevicePermission permission : devicePermissions) {
            // A group whose user list is null is skipped by the loop condition instead of failing.
            for (int i = 0; permission.getUserTimeResults() != null && i < permission.getUserTimeResults().size(); i++) {
                UserTimeResult user = permission.getUserTimeResults().get(i);
                // Clearing first matters when only the instruction list has changed. A user whose
                // instruction is no longer present or waiting would otherwise keep showing it.
                user.setInstructResult(null);
                for (InstructResult instruct : instructResults) {
                    // An instruction matches when it is waiting and the user's phone equals either
                    // its phonenumber or its invitee. The loop does not stop at the first match,
                    // so the last match wins: with waiting A naming phone X and then waiting B
                    // inviting X, the user with phone X ends up linked to B.
                    if (instruct.isWaiting() && (user.getUserPhone().equals(instruct.getPhonenumber()) || user.getUserPhone().equals(instruct.getInvitee()))) {
                        user.setInstructResult(instruct);
                    }
                }
            }
        }
    }

    @Override
    public void getPermissionListFail(String fail) {
        hideDialog();
        swipeRefreshLayout.setRefreshing(false);
        MyToast.show(this, fail, false);
    }

    @Override
    public void deletePermissionState(boolean state) {
        if (state) {
            // A successful delete reloads both lists rather than removing the row locally.
            getData();
        } else {
            MyToast.show(this, "删除失败", false);
        }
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

    /**
     * 权限删除提示
     */
    public void showDelete(Context context, final int pos) {
        new MaterialDialog.Builder(context)
                .setTitle(R.string.text_dialog_hint)
                .setCanceledOnTouchOutside(true)
                .setMessage(getString(R.string.text_delete_permission))
                .setCancelable(true)
                .setPositiveButton(R.string.text_do_delete, new MaterialDialog.OnClickListener() {
                    @Override
                    public boolean onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // The entry is looked up when the delete button is pressed, not when the
                        // dialog opens.
                        DevicePermission devicePermission = devicePermissions.get(pos);
                        // The locked check must come first. Both branches require a non-empty
                        // groupid, so with the order swapped every grouped entry would get the
                        // permission-group message. A locked grouped entry is refused and the user
                        // is pointed to the housing listing, an unlocked grouped entry to the
                        // permission group. Only entries without a groupid are deleted from here.
                        if (!TextUtils.isEmpty(devicePermission.getGroupid()) && //说明是房源地址的
                                devicePermission.getLocked() != null && devicePermission.getLocked()) {
                            MyToast.show(getApplicationContext(), "房源设置的权限，请至房源中移除设备", true);
                            return false;
                        } else if (!TextUtils.isEmpty(devicePermission.getGroupid())) {//说明是权限组的操作
                            MyToast.show(getApplicationContext(), "权限组设置的权限，请至权限组移除设备", true);
                            return false;
                        } else {
                            // The permission id is written onto the shared device object, which
                            // the presenter receives along with the group name. The id stays set
                            // on deviceResult after the call.
                            deviceResult.setDevicePermissionId(devicePermission.getId());
                            permissionListPresenter.deleteDevicePermission(devicePermission.getGroupname(), deviceResult);
                        }
                        return false;
                    }
                })
                .setNegativeButton(R.string.text_cancel, new MaterialDialog.OnClickListener() {
                    @Override
                    public boolean onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        return false;
                    }
                })
                .show();
    }

    @Override
    public void onGroupDelete(int pos) {
        DevicePermission permission = devicePermissions.get(pos);
        // The entry named "superuser" can never be deleted. It is rejected before the confirmation
        // dialog opens.
        if ("superuser".equals(permission.getGroupname())) {
            MyToast.show(getApplicationContext(), "默认用户不能删除", false);
            return;
        }
        showDelete(PermissionUserListActivity.this, pos);
    }

    @Override
    public void onUserDelete(int groupPos, int childPos) {
        DevicePermission permission = devicePermissions.get(groupPos);
        // The child is looked up directly. The null check below only covers a null element, not a
        // missing user list.
        UserTimeResult timeResult = devicePermissions.get(groupPos).getUserTimeResults().get(childPos);
        if (timeResult == null) {
            return;
        }
        InstructResult result = timeResult.getInstructResult();
        // A user linked to a waiting instruction by attachInstructs is shown as awaiting the
        // device, so deleting it cancels that instruction instead of removing the user.
        if (result != null) {//当成取消的指令
            showDialog();
            nbInstructPresenter.deleteNBInstruct(deviceResult, result);
        } else {
            showDialog();
            // Otherwise the user is removed by phone number within its group's name. The reply is
            // expected in operateResultSuccess or operateResultFail, which dismiss the dialog.
            passwordPatchPresenter.deleteUser(deviceResult, timeResult.getUserPhone()
                    , permission.getGroupname());
        }
    }

    @Override
    public void onUserRemake(int groupPos, int childPos) {
        UserTimeResult timeResult = devicePermissions.get(groupPos).getUserTimeResults().get(childPos);
        showCustom(timeResult);
    }

    /**
     * 重命名弹窗设置
     */
    private void showCustom(final UserTimeResult timeResult) {
        RemarkUserPopWindow popupWindow = new RemarkUserPopWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.WRAP_CONTENT, timeResult.getRemake());
        popupWindow.showAtLocation(clParent, Gravity.CENTER, 0, 0);
        popupWindow.setOnCompleteListener(name -> {
            // The request body carries only the new nickname. The user is identified by phone
            // number.
            UserResult userResult = new UserResult();
            userResult.setNickname(name);
            commonPersonalPresenter.reMarkUser(timeResult.getUserPhone(), userResult, new CallBackListener<String>() {
                @Override
                public void onSuccess(String data) {
                    MyToast.show(getApplicationContext(), "重命名成功", true);
                    // On success the remark is updated on the row object and redrawn without a
                    // reload. The fail and error callbacks are empty, so a failed rename leaves
                    // the old remark and shows no message.
                    timeResult.setRemake(name);
                    permissionListAdapter.notifyDataSetChanged();
                }


                @Override
                public void onFail(String fail) {

                }

                @Override
                public void onError(String error) {

                }

                @Override
                public void onComplete() {

                }
            });
        });
    }

    @Override
    public void operateResultSuccess() {
        hideDialog();
        MyToast.show(getApplicationContext(), "操作成功，此过程需要等待设备执行，请稍后刷新...", true, 1);
        // The device is told to wake with its id only when its model is exactly "RCWFG23". Other
        // models just reload.
        if (deviceResult.getDevicemodel().equals("RCWFG23")){
            WakeUp.getWakeUp(deviceResult.getDeviceid());
        }

        getData();
    }

    @Override
    public void operateResultFail(String msg) {
        // Only the dialog is dismissed. No message is shown and the list is not reloaded.
        hideDialog();
    }

    @Override
    public void getNBInstructListSuccess(List<InstructResult> datas) {
        // The received list is kept as it is, not copied, and is linked to the current permission
        // rows right away. If permissions have not loaded yet, the next getPermissionListSuccess
        // links it.
        instructResults = datas;
        attachInstructs();
        permissionListAdapter.notifyDataSetChanged();
    }

    @Override
    public void getNBInstructListFail(String error) {

    }

    @Override
    public void deleteNBInstructSuccess() {
        MyToast.show(getApplicationContext(), "取消成功", true);
        getData();
    }

    @Override
    public void deleteNBInstructFail(String str) {
        MyToast.show(getApplicationContext(), str, false);
        // The screen reloads even after a failed cancel, so each row shows whatever instruction
        // state the server now reports.
        getData();
    }

    @Override
    public void retryNBInstructSuccess() {

    }

    @Override
    public void retryNBInstructFail(String str) {

    }
}
