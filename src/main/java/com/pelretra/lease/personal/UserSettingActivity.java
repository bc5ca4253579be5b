/*
 * Runs the settings screen: it shows the user type and the notification and SMS switch states from
 * UserUtil's cache and handles each settings row. The two switches build a UserResult with the
 * flipped flag and send it through CommonPersonalPresenter; the view is redrawn from the cache
 * only when the update succeeds. Switching roles writes the new user type locally and sends a
 * local broadcast so other screens can react. Five taps on one layout reveal a debug row that
 * clears ID-auth data, and another row deletes the account and logs out. Calling support goes
 * through the generated PermissionsDispatcher helper for the CALL_PHONE permission.
 */
package com.pelretra.lease.personal;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.common.design.MaterialDialog;
import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.AboutAPPActivity;
import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.LogoutPopWindow;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.VApplication;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.UserResult;
import com.pelretra.belnevia.common.model.CommonPersonalPresenter;
import com.pelretra.belnevia.devices.SwitchRolePopupWindow;
import com.pelretra.belnevia.utils.IntentUtils;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.lease.identity.presenter.LivenessPresenter;
import com.pelretra.log.LgUtil;
import com.pelretra.utils.AppUtil;

import java.util.ArrayList;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;

public class UserSettingActivity extends BaseActivity {
    public static final String TAG = "UserSettingActivity";

    @BindView(R.id.iv_notify_state)
    ImageView ivNotifyState;
    @BindView(R.id.iv_message_state)
    ImageView ivMessageState;
    @BindView(com.pelretra.base.R.id.tv_title)
    TextView  tvTitle;
    @BindView(R.id.tv_version_name)
    TextView  tvVersionName;
    @BindView(R.id.tv_user_type)
    TextView  tvUserType;
    @BindView(R.id.cl_debug)
    ConstraintLayout clDebug;

    @BindView(R.id.cl_debug_user)
    ConstraintLayout clDebugUser;

    @BindView(R.id.cl_parent)
    ConstraintLayout clParent;

    private CommonPersonalPresenter commonPersonalPresenter;

    private LivenessPresenter livenessPresenter;

    /**
     * Counts ACTION_DOWN events on the touch layout; it goes back to zero each time it reaches
     * CLICK_COUNT_TO_SHOW_DIALOG.
     */
    private int clickCount = 0;
    private static final int CLICK_COUNT_TO_SHOW_DIALOG = 5;

    /**
     * Checked by lacksPermissions before the support call is started.
     */
    private String[] permissions = new String[]{Manifest.permission.CALL_PHONE};

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        // No default presenter; both presenters used here are added in initPresenter.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LgUtil.d(TAG, "onCreateView");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_setting_layout_fgt, true,
                ContextCompat.getColor(this, com.pelretra.base.R.color.color_title_bar));
        // Views must be bound before initView writes to them. initView does not touch presenters,
        // so initPresenter can run after it.
        ButterKnife.bind(this);
        initView();
        initPresenter();

        View view = findViewById(R.id.relativeLayout);

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only finger-down events are counted, so one tap adds one, whatever moves or
                // releases follow.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 用户点击事件
                    clickCount++;
                    if (clickCount == CLICK_COUNT_TO_SHOW_DIALOG) {
                        // 当点击次数达到指定值时显示调试入口
                        clDebug.setVisibility(View.VISIBLE);

                        // 重置点击计数
                        clickCount = 0;
                    }


                }
                return true; // 返回 true 表示处理了触摸事件，不再传递到其他视图
            }
        });


    }

    private void initPresenter() {
        commonPersonalPresenter = addPresenter(new CommonPersonalPresenter());
        livenessPresenter = addPresenter(new LivenessPresenter());
    }

    private void initView() {
        if ("release".equals("debug")) {
            clDebug.setVisibility(View.VISIBLE);
        }
        // The debug delete-user row is shown on every start of this screen.
        clDebugUser.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.text_setting);
        tvVersionName.setText("版本:" + AppUtil.getVersionName(this));

        String userType = UserUtil.getUserType();
        String notify = UserUtil.getUserNotify();
        String message = UserUtil.getUserMessage();

        // A non-empty type other than "0", "1" or "2" leaves the label as the layout set it.
        if (TextUtils.isEmpty(userType)) {
            tvUserType.setText("未知");
        } else if ("0".equals(userType)) {
            tvUserType.setText("租客");
        } else if ("1".equals(userType)) {
            tvUserType.setText("房东");
        } else if ("2".equals(userType)) {
            tvUserType.setText("新版房东");
        }

        // An empty or "0" flag shows the off icon and "1" shows the on icon; any other value
        // leaves the icon unchanged. The SMS flag below follows the same rule.
        if (TextUtils.isEmpty(notify)) {
            ivNotifyState.setImageResource(R.drawable.kaiguanbi);
        } else if ("0".equals(notify)) {
            ivNotifyState.setImageResource(R.drawable.kaiguanbi);
        } else if ("1".equals(notify)) {
            ivNotifyState.setImageResource(R.drawable.kaiguankai);
        }

        if (TextUtils.isEmpty(message)) {
            ivMessageState.setImageResource(R.drawable.kaiguanbi);
        } else if ("0".equals(message)) {
            ivMessageState.setImageResource(R.drawable.kaiguanbi);
        } else if ("1".equals(message)) {
            ivMessageState.setImageResource(R.drawable.kaiguankai);
        }
    }

    @OnClick({R.id.cl_debug_user, R.id.cl_debug, R.id.ib_back, R.id.cl_user_type, R.id.cl_notify_message, R.id.cl_short_message, R.id.cl_about_belnevia, R.id.cl_call_we, R.id.ib_logout})
    public void onViewClicked(View view) {
        UserResult userResult;
        switch (view.getId()) {
            case R.id.cl_debug_user:
                showDeleteUserAuth();
                break;
            case R.id.cl_debug:// 清除认证信息
                showDeleteAuth();
                break;
            case R.id.ib_back:
                finish();
                break;
            case R.id.cl_user_type:
                if ("release".equals("debug")) {
                    switchRole(UserSettingActivity.this);
                    return;
                }
                // Toggles between "1" and "0": type "1" becomes "0", and anything else, including
                // "2" or an empty value, becomes "1". The label shows the switch message until
                // initView runs again.
                if ("1".equals(UserUtil.getUserType())) {
                    UserUtil.saveUserType("0");
                    MyToast.show(VApplication.getInstance(), "切换为租客", true);
                    tvUserType.setText("切换为租客");
                } else {
                    UserUtil.saveUserType("1");
                    MyToast.show(VApplication.getInstance(), "切换为房东", true);
                    tvUserType.setText("切换为房东");
                }

                // Local broadcast only, so just receivers in this process registered for this
                // exact action string hear about the new type.
                Intent intent = new Intent("com.pelretra.ilock.USET_TYPE_CHANGE");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                break;
            case R.id.cl_notify_message:
                // Only the notification field is set. The new value is the opposite of the cached
                // one: an empty value or "0" gives "1", and "1" gives "0"; any other value leaves
                // the field unset.
                userResult = new UserResult();
                String notify = UserUtil.getUserNotify();
                if (TextUtils.isEmpty(notify)) {
                    userResult.setNotification("1");
                } else if ("0".equals(notify)) {
                    userResult.setNotification("1");
                } else if ("1".equals(notify)) {
                    userResult.setNotification("0");
                }
                updateUser(userResult);
                break;
            case R.id.cl_short_message:
                userResult = new UserResult();
                String message = UserUtil.getUserMessage();
                if (TextUtils.isEmpty(message)) {
                    userResult.setShortmessage("1");
                } else if ("0".equals(message)) {
                    userResult.setShortmessage("1");
                } else if ("1".equals(message)) {
                    userResult.setShortmessage("0");
                }
                updateUser(userResult);
                break;
            case R.id.cl_about_belnevia:
                Intent intent1 = new Intent(this, AboutAPPActivity.class);
                startActivity(intent1);
                break;
            case R.id.ib_logout:
                showLogoutDialog();
                break;
            case R.id.cl_call_we:
                // The explanation dialog is shown only when the permission is missing; enableCall
                // and onRequestPermissionsResult both dismiss it.
                if (lacksPermissions(this, permissions)) {
                    showTipsDialog("该权限将用于拨打电话，以及管理通话，使用本机拨号服务直接连接客服");
                }
                // The generated dispatcher calls enableCall at once if the permission is granted,
                // otherwise it asks for it and the answer comes back through
                // onRequestPermissionsResult.
                UserSettingActivityPermissionsDispatcher.enableCallWithCheck(this); //权限获取
                break;
            default:
                break;
        }
    }

    private void switchRole(Activity activity) {
        SwitchRolePopupWindow popupWindow = new SwitchRolePopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Opens at the bottom of the root layout.
        popupWindow.showAtLocation(clParent, Gravity.BOTTOM, 0, 0);
        popupWindow.addOnPhoneSelect(new SwitchRolePopupWindow.OnItemSelect() {

            @Override
            public void select(String roleName, int selectPosition) {
                LgUtil.d(TAG, ":switchRole()=" + roleName + "selectPosition=" + selectPosition);
                // The list position is saved as the user type, so the popup's order must match the
                // codes "0", "1" and "2" that initView reads.
                UserUtil.saveUserType(String.valueOf(selectPosition));
                Intent intent = new Intent("com.pelretra.ilock.USET_TYPE_CHANGE");
                LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(intent);
            }
        });
    }

    /**
     * 更新用户基本信息
     */
    private void updateUser(UserResult userResult) {
        LgUtil.d("CommonPersonalModel", "------UserSettingActivity");
        commonPersonalPresenter.updateUserInfo(userResult, new CallBackListener<String>() {
            @Override
            public void onSuccess(String data) {
                // A successful update only redraws from UserUtil, so the icons change only if the
                // saved flags were updated. Failure and error leave the screen as it was.
                initView();
            }

            @Override
            public void onFail(String fail) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String error) {

            }
        });
    }

    private void showDeleteAuth() {
        new MaterialDialog.Builder(this)
                .setTitle(R.string.text_dialog_hint)
                .setCanceledOnTouchOutside(true)
                .setMessage(getString(R.string.text_delete_auth_hint))
                .setCancelable(true)
                .setPositiveButton(R.string.text_delete, new MaterialDialog.OnClickListener() {
                    @Override
                    public boolean onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Deletes the ID card, then sends empty photo, front and back lists. Empty
                        // sets make TenantPersonalFragment send the user to real-name auth again.
                        // No callback is given, so the result is not reported.
                        livenessPresenter.deleteIdCard();
                        // 清空身份证的照片和文字
                        UserResult userResult = new UserResult();
                        userResult.setPhotos(new ArrayList<>());
                        userResult.setIdpositive(new ArrayList<>());
                        userResult.setIdnegative(new ArrayList<>());
                        LgUtil.d("CommonPersonalModel", "------UserSettingActivity-2");
                        commonPersonalPresenter.updateUserInfo(userResult, null);
                        MyToast.show(VApplication.getInstance(), "执行清除认证", true);
                        return false;
                    }
                })
                .setNegativeButton(R.string.text_cancel, new MaterialDialog.OnClickListener() {
                    @Override
                    public boolean onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        return false;
                    }
                })
                .show();
    }

    private void showDeleteUserAuth() {
        new MaterialDialog.Builder(this)
                .setTitle(R.string.text_dialog_hint)
                .setCanceledOnTouchOutside(true)
                .setMessage(getString(R.string.text_delete_user_auth_hint))
                .setCancelable(true)
                .setPositiveButton(R.string.text_delete, new MaterialDialog.OnClickListener() {
                    @Override
                    public boolean onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 本地缓存用户的基本信息
                        String phone = UserUtil.getUsername();
                        LgUtil.d("CommonPersonalModel", "phone ==" + phone);
                        commonPersonalPresenter.deleateUser(phone);
                        // 清理缓存
                        CacheDataManager.clearAllCache(UserSettingActivity.this);
                        VApplication.userLogout();
                        return false;
                    }
                })
                .setNegativeButton(R.string.text_cancel, new MaterialDialog.OnClickListener() {
                    @Override
                    public boolean onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        return false;
                    }
                })
                .show();
    }

    @NeedsPermission(Manifest.permission.CALL_PHONE)
    void enableCall() {
        dimmsTipsDialog();
        // Dials the support number stored in the string resources.
        IntentUtils.goCall(this, getString(R.string.text_service_tel));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The explanation dialog closes whatever the answer; the dispatcher then routes to
        // enableCall, disableCall or neverDisableCall based on the grant results.
        dimmsTipsDialog();
        UserSettingActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * A denial, with or without never-ask-again, does nothing beyond closing the explanation
     * dialog.
     */
    @OnPermissionDenied(Manifest.permission.CALL_PHONE)
    void disableCall() {
    }

    @OnNeverAskAgain(Manifest.permission.CALL_PHONE)
    void neverDisableCall() {
    }

    private void showLogoutDialog() {
        LogoutPopWindow logoutPopWindow = new LogoutPopWindow(this,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        logoutPopWindow.showAtLocation(clParent, Gravity.CENTER, 0, 0);
        logoutPopWindow.setOnOperateListener(new LogoutPopWindow.OnOperateListener() {
            @Override
            public void onCancel() {
                logoutPopWindow.dismiss();
            }

            @Override
            public void logout() {
                // Logs out first, then closes the popup.
                VApplication.userLogout();
                logoutPopWindow.dismiss();
            }
        });
    }

    /**
     * Returns true as soon as one permission is denied; an empty array returns false.
     */
    public boolean lacksPermissions(Context mContexts, String[] permissions) {
        for (String permission : permissions) {
            if (lacksPermission(mContexts, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否缺少权限
     */
    private boolean lacksPermission(Context mContexts, String permission) {
        // Counts only PERMISSION_DENIED as missing, the sole other result being granted.
        return ContextCompat.checkSelfPermission(mContexts, permission) ==
                PackageManager.PERMISSION_DENIED;
    }

}
