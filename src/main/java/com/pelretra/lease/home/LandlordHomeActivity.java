/*
 * Hosts a four-tab bottom bar (home, device control, messages, personal) and swaps one fragment at
 * a time into a shared container through showFragment, which hides the shown fragment and shows or
 * adds the target. The device tab is removed whenever another tab is picked, so each visit
 * rebuilds it from the single device reported by the device-list presenter; that list is refreshed
 * on every resume. If that device has no permission list yet, a permission-group request runs
 * first and its success callback finishes opening the tab. A local broadcast about a change of
 * account type sends the user back through the start screen and closes this activity.
 */
package com.pelretra.lease.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.common.design.MaterialDialog;
import com.pelretra.btlib.utils.BluDeviceResult;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.BaseFragment;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DevicePermission;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.PermissionGroupResult;
import com.pelretra.belnevia.database.AppSQLiteOpenHelper;
import com.pelretra.belnevia.database.DaoMaster;
import com.pelretra.belnevia.devices.devpresenter.DeviceListPresenter;
import com.pelretra.belnevia.message.CtidFragment;
import com.pelretra.belnevia.netcore.NetworkRecordlist;
import com.pelretra.belnevia.permission.contract.PermissionGroupContract;
import com.pelretra.belnevia.permission.presenter.PermissionGroupPresenter;
import com.pelretra.belnevia.utils.DeviceUtil;
import com.pelretra.belnevia.utils.IntentUtils;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.lease.identity.RealNameAuthActivity;
import com.pelretra.lease.personal.LandlordPersonalFragment;
import com.pelretra.lease.personal.TenantPersonalFragment;
import com.pelretra.log.LgUtil;
import com.pelretra.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class LandlordHomeActivity extends BaseActivity implements PermissionGroupContract.View {

    @BindView(R.id.cl_parent)
    ConstraintLayout clParent;
    @BindView(R.id.rb_home)
    RadioButton rbHome;
    @BindView(R.id.rb_control)
    RadioButton rbControl;
    @BindView(R.id.rb_message)
    RadioButton rbMessage;
    @BindView(R.id.rb_personal)
    RadioButton rbPersonal;

    private DeviceListPresenter mDeviceListPresenter;

    /**
     * Only the home fragment is created up front; the message and personal fragments are built on
     * first use and then reused, and the device fragment is rebuilt on each visit to the control
     * tab.
     */
    private BaseFragment homeFragment = new LandlordHomeFragment();//首页
    private BaseFragment deviceFragment;//设备
    private BaseFragment messageFragment;//消息
    private BaseFragment personalFragment;//我的

    //当前显示的Fragment
    private BaseFragment currentFragment;
    private PermissionGroupPresenter permissionGroupPresenter;
    /**
     * Holds the device chosen on the control tab while its permission list downloads, so
     * getPermissionListSuccess can build the device fragment for it later.
     */
    private DeviceResult defaultDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A login mark of exactly 1 triggers a one-time wipe: all tables are dropped and
        // recreated, then the mark is stored as 2. For example, mark 1 clears the tables and saves
        // 2, so the next launch reads 2 and skips this block.
        int mark = NetworkRecordlist.getInstance().getLoginmark();
        Log.d("LandlordHomeActivity", "mark == " + mark);
        //冲突数据库bug，数据库清空
        if (mark == 1) {
            String DB_NAME = "belnevia.db";
            //先进行数据库更新操作
            AppSQLiteOpenHelper sqLiteOpenHelper = new AppSQLiteOpenHelper(getApplication(), DB_NAME, null);
            SQLiteDatabase db = sqLiteOpenHelper.getWritableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            // Dropping and then recreating with the flag set to true rebuilds every table empty,
            // without failing when a table is missing or already present.
            DaoMaster.dropAllTables(daoMaster.getDatabase(), true);
            DaoMaster.createAllTables(daoMaster.getDatabase(), true);
            Log.d("LandlordHomeActivity", "清空数据库");

            mark++;
            NetworkRecordlist.getInstance().setLoginmark(mark);
        }


        /*透明状态栏*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //取消设置透明状态栏,使 ContentView 内容不再覆盖状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // LAYOUT_FULLSCREEN lets the content draw under the status bar, and LAYOUT_STABLE
            // keeps the insets the same as bars show or hide. From API 23 the light-status-bar
            // flag also switches the status bar icons to dark.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView().setSystemUiVisibility(option);
            //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        setContentView(R.layout.home_layout_aty);
        // Binding must follow setContentView, because the bound radio buttons only exist after the
        // layout is inflated.
        ButterKnife.bind(this);

        //注册通知
        IntentFilter intentFilter = new IntentFilter("com.pelretra.ilock.USET_TYPE_CHANGE");
        // Registered here and unregistered in onDestroy, so the receiver is active for the whole
        // lifetime of the activity.
        LocalBroadcastManager.getInstance(getApplicationContext()).
                registerReceiver(typeChange, intentFilter);

        // The presenters have to exist before onResume, which calls the device-list presenter
        // straight away.
        initPresenter();

        showFragment(homeFragment);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getApplicationContext()).
                unregisterReceiver(typeChange);
    }

    private void initPresenter() {
        // The cast works because createDefaultPresenter builds a DeviceListPresenter. The
        // permission presenter is added as a second presenter, and its results arrive through the
        // PermissionGroupContract.View callbacks below.
        mDeviceListPresenter = (DeviceListPresenter) getDefaultPresenter();
        permissionGroupPresenter = (PermissionGroupPresenter) addPresenter(new PermissionGroupPresenter());//获取设备权限列表
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the device list each time the activity returns to the foreground, so
        // onlyOneDevice on the control tab sees current data.
        mDeviceListPresenter.getDeviceList();
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return  (P) new DeviceListPresenter();
    }


    private void showFragment(BaseFragment fragment) {
        if (fragment == null || fragment == currentFragment) {
            return;
        }

        // Each fragment is tagged with its simple class name. Before a fragment that is not yet
        // added gets added, any fragment already registered under that tag is removed, so the
        // container never holds two fragments of the same class. As a result, two fragments of one
        // class cannot be shown side by side.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null && currentFragment.isAdded()) {
            fragmentTransaction.hide(currentFragment);
        }

        if (fragment.isAdded()) {
            fragmentTransaction.show(fragment);
        } else {
            Fragment existFragment = getSupportFragmentManager().findFragmentByTag(fragment.getClass().getSimpleName());
            if (existFragment != null) {
                fragmentTransaction.remove(existFragment);
            }
            fragmentTransaction.add(R.id.rl_fragment_container, fragment, fragment.getClass().getSimpleName());
            fragmentTransaction.show(fragment);
        }
        // commitAllowingStateLoss lets a tab switch go through even after the state has been saved
        // (for example, from a broadcast or a late network callback) without throwing.
        fragmentTransaction.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back starts the launcher's home screen instead of leaving the activity to the default
        // handling, and super.onKeyDown is not called for this key. The activity therefore stays
        // in the background rather than being closed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.rb_home, R.id.rb_control, R.id.rb_message, R.id.rb_personal})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            //home
            case R.id.rb_home:
                //移除设备Fragment
                if (deviceFragment != null && deviceFragment.isAdded()) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.remove(deviceFragment);
                    transaction.commitAllowingStateLoss();
                }

                showFragment(homeFragment);
                rbControl.setChecked(false);
                rbMessage.setChecked(false);
                rbPersonal.setChecked(false);
                break;
            //control
            case R.id.rb_control:
                //判断用户是否认证房东
                if (!haveAuth()) {
                    showAuth(LandlordHomeActivity.this);
                    rbControl.setChecked(false);
                    return;
                }
                // 如果已经在显示了，就不再进行处理
                if (deviceFragment != null && deviceFragment.isAdded()) {
                    return;
                }

                DeviceResult deviceResult = mDeviceListPresenter.onlyOneDevice();

                //没有权限列表时先从网络获取
                if (deviceResult != null) {
                    defaultDevice = deviceResult;
                    BluDeviceResult.setDeviceResult(deviceResult);
                    List<DevicePermission> permissionList = deviceResult.getPermissionList();
                    // If the permission list is null or empty, the tab opens asynchronously: a
                    // progress dialog is shown, the list is requested, and
                    // getPermissionListSuccess finishes the switch. When deviceResult is null,
                    // this step is skipped and the fragment is built straight from null.
                    if (permissionList == null || permissionList.size() == 0) {
                        showDialog();
                        permissionGroupPresenter.getDevicePermissionList(deviceResult,true);//从网络中下载权限列表
                        return;
                    }
                }
                deviceFragment = DeviceUtil.goToDeviceFragment(deviceResult);

                showFragment(deviceFragment);
                rbHome.setChecked(false);
                rbPersonal.setChecked(false);
                rbMessage.setChecked(false);
                break;
            //message
            case R.id.rb_message:
                //移除设备Fragment
                if (deviceFragment != null && deviceFragment.isAdded()) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.remove(deviceFragment);
                    transaction.commitAllowingStateLoss();
                }

                if (messageFragment == null) {
                    messageFragment = new CtidFragment();
                }
                showFragment(messageFragment);
                rbHome.setChecked(false);
                rbControl.setChecked(false);
                rbPersonal.setChecked(false);
                break;
            //personal
            case R.id.rb_personal:
                //移除设备Fragment
                if (deviceFragment != null && deviceFragment.isAdded()) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.remove(deviceFragment);
                    transaction.commitAllowingStateLoss();
                }

                if (personalFragment == null) {
                    // 租客（类型 "0"）看租客的个人页
                    personalFragment = "0".equals(UserUtil.getUserType()) ? new TenantPersonalFragment() : new LandlordPersonalFragment();
                }
                showFragment(personalFragment);
                rbHome.setChecked(false);
                rbControl.setChecked(false);
                rbMessage.setChecked(false);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An incoming intent with the extra "home" returns to the home tab. The home button is
        // checked in code because no click event runs on this path.
        String type = intent.getStringExtra("intentType");
        if ("home".equals(type)) {
            if (deviceFragment != null && deviceFragment.isAdded()) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(deviceFragment);
                transaction.commitAllowingStateLoss();
            }
            showFragment(homeFragment);
            rbHome.setChecked(true);
            rbControl.setChecked(false);
            rbPersonal.setChecked(false);
            rbMessage.setChecked(false);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    private boolean haveAuth() {
        // When the app's package name equals this exact value, the authentication check is
        // skipped. Otherwise the stored auth flag of the user decides.
        if (AppUtil.getPackageName(this).equals("com.pelretra.yunsuo")) {
            return true;
        }

        boolean auth = UserUtil.isAuth();
        return auth;
    }

    public void showAuth(Context context) {
        new MaterialDialog.Builder(context).setTitle(R.string.text_dialog_hint).setCanceledOnTouchOutside(true)
                .setMessage(getString(R.string.text_auth_hint)).setCancelable(true)
                .setPositiveButton(R.string.text_go_auth, new MaterialDialog.OnClickListener() {
                    @Override
                    public boolean onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(LandlordHomeActivity.this, RealNameAuthActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                        return false;
                    }
                }).setNegativeButton(R.string.text_cancel, new MaterialDialog.OnClickListener() {
                    @Override
                    public boolean onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        return false;
                    }
                }).show();
    }

    @Override
    public void getPermissionListSuccess(ArrayList<DevicePermission> result) {
        hideDialog();
        deviceFragment = DeviceUtil.goToDeviceFragment(defaultDevice);
        showFragment(deviceFragment);
        rbHome.setChecked(false);
        rbPersonal.setChecked(false);
        rbMessage.setChecked(false);
        BluDeviceResult.setDeviceResult(defaultDevice);
    }

    @Override
    public void getPermissionListFail(String msg) {
        // On failure only the progress dialog closes; no fragment is switched, so the previous tab
        // stays on screen.
        hideDialog();
    }


    /**
     * Only the permission-list callbacks are used here; the group and permission editing callbacks
     * of the contract have nothing to do in this activity.
     */
    @Override
    public void deletePermissionState(boolean status) {

    }

    @Override
    public void postDevicePermissionState(boolean status) {

    }

    @Override
    public void updateDevicePermissionState(boolean status) {

    }

    @Override
    public void postMultiGroupState(boolean status) {

    }

    @Override
    public void updateMultiGroupState(boolean status) {

    }

    @Override
    public void getMultiGroupListState(boolean status, List<PermissionGroupResult> groupList) {

    }

    @Override
    public void deleteMultiGroupState(boolean status) {

    }

    //用于接收账户类型发生改变的广播
    //发生在通过邀请码来切换账户类型
    public BroadcastReceiver typeChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //关闭当前Activity，回到启动界面，通过启动界面来启动合适的界面
            IntentUtils.goHome(LandlordHomeActivity.this);
            finish();
        }
    };

    @Override
    public void onJPushClick() {
        // Runs the base handling first and then only logs the event; this activity adds no
        // navigation of its own for a push click.
        super.onJPushClick();
        LgUtil.d("LandlordHomeActivity","onJPushClick()");
    }
}
