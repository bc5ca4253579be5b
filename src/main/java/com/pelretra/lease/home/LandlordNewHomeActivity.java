/*
 * Runs the landlord home screen. A bottom tab bar swaps pages in one container, and a side drawer
 * shows the signed-in user's profile with entries for identity verification, settings, points,
 * billing, role switching and logout. Every tab change goes through showFragment, which keeps the
 * visible page in currentFragment. The device page is removed rather than hidden whenever another
 * tab is chosen, so it is built again on each visit. Presenters are created after view binding and
 * reply through the View callbacks; for example, the permission fetch started by the device tab
 * finishes in getPermissionListSuccess using defaultDevice stored earlier.
 */
package com.pelretra.lease.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.common.design.MaterialDialog;
import com.pelretra.custom_view.CircleImageView;
import com.pelretra.custom_view.MyRoundLayout;
import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.AesActvity;
import com.pelretra.belnevia.LogoutPopWindow;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.VApplication;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.BaseFragment;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DevicePermission;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.IntegralInfoResult;
import com.pelretra.belnevia.bean.result.PermissionGroupResult;
import com.pelretra.belnevia.bean.result.RentResut;
import com.pelretra.belnevia.bean.result.WithDrawalInfoResult;
import com.pelretra.belnevia.bean.result.WithdrawRecordResult;
import com.pelretra.belnevia.devices.devpresenter.DeviceListPresenter;
import com.pelretra.belnevia.integral.MyIntegralInfoActivity;
import com.pelretra.belnevia.integral.contract.IntegralContract;
import com.pelretra.belnevia.integral.presenter.IntegralPresenter;
import com.pelretra.belnevia.message.CtidNewFragment;
import com.pelretra.belnevia.message.MessageNewFragment;
import com.pelretra.belnevia.permission.contract.PermissionGroupContract;
import com.pelretra.belnevia.permission.presenter.PermissionGroupPresenter;
import com.pelretra.belnevia.personal.FeedbackActivity;
import com.pelretra.belnevia.personal.contract.PersonalContract;
import com.pelretra.belnevia.personal.presenter.PersonalPresenter;
import com.pelretra.belnevia.utils.DeviceUtil;
import com.pelretra.belnevia.utils.IntentUtils;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.lease.identity.IDCardShowNewActivity;
import com.pelretra.lease.identity.RealNameAuthActivity;
import com.pelretra.lease.identity.RealNameAuthNewActivity;
import com.pelretra.lease.personal.LandlordPersonalNewFragment;
import com.pelretra.lease.personal.UserSettingActivity;
import com.pelretra.log.LgUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class LandlordNewHomeActivity extends BaseActivity implements PermissionGroupContract.View, PersonalContract.View, IntegralContract.View {
    @BindView(R.id.ctid_text)
    TextView ctid_text;

    /**
     * The home page is built eagerly because onCreate shows it at once; the message, personal and
     * ctid pages are created on their first tab tap and then reused.
     */
    private BaseFragment homeFragment = new LandlordNewHomeFragment();

    private BaseFragment messageFragment;
    private BaseFragment personalFragment;
    private BaseFragment ctidFragment;

    @BindView(R.id.rl_fragment_container)
    FrameLayout rl_fragment_container;

    @BindView(R.id.rb_home)
    RadioButton rbHome;

    @BindView(R.id.rb_control)
    RadioButton rbControl;

    @BindView(R.id.ctid_lin)
    ImageView ctid_lin;

    @BindView(R.id.rb_message)
    RadioButton rbMessage;

    @BindView(R.id.rb_personal)
    RadioButton rbPersonal;

    @BindView(R.id.navigation_view)
    FrameLayout navigation_view;

    @BindView(R.id.drawer_frig)
    MyRoundLayout drawer_frig;

    @BindView(R.id.drawer_ling)
    LinearLayout drawer_ling;

    @BindView(R.id.drawer_layout)
    DrawerLayout drawer;

    /**
     * Last page passed to showFragment; it is compared by identity to ignore repeat taps and is
     * hidden before the next page is shown.
     */
    private BaseFragment currentFragment;

    private DeviceListPresenter mDeviceListPresenter;
    /**
     * Device returned by onlyOneDevice on the last device-tab tap; getPermissionListSuccess reads
     * it when the permission fetch returns, so it is set before that fetch starts.
     */
    private DeviceResult defaultDevice;
    /**
     * Page for the device tab; it is removed from the container whenever another tab, the ctid
     * entry or a "home" intent is handled, and a new one is built on the next device-tab visit.
     */
    private BaseFragment deviceFragment;

    @BindView(R.id.cl_parent)
    ConstraintLayout clParent;

    @BindView(R.id.iv_head)
    CircleImageView ivHead;

    @BindView(R.id.tv_username)
    TextView tvUsername;

    @BindView(R.id.tv_nickname)
    TextView tvNickname;

    @BindView(R.id.tv_user_type)
    TextView tvUserType;

    @BindView(R.id.text_shiming)
    TextView text_shiming;

    @BindView(R.id.bra_lin)
    LinearLayout bra_lin;

    @BindView(R.id.my_round_layout)
    MyRoundLayout my_round_layout;

    private PersonalPresenter mPersonalPresenter;

    private PermissionGroupPresenter permissionGroupPresenter;
    private IntegralPresenter integralPresenter;
    private String TAG="LandlordHomeActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor needs API 21, so older devices keep their default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
// Clear the translucent status bar flag
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
// Lay the content out behind the status bar
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.getDecorView().setSystemUiVisibility(option);
// Draw the system bar background and make the status bar transparent
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.home_layout_new_aty);
        // Binding must come before initPresenter and the label updates below, which use the bound
        // drawer and text views.
        ButterKnife.bind(this);
        // The receiver is registered before any click can switch roles, so the broadcast sent from
        // the role-switch entry reaches typeChange; it is unregistered in onDestroy on the same
        // app-context manager.
        IntentFilter intentFilter= new IntentFilter("com.pelretra.ilock.USET_TYPE_CHANGE");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(typeChange,intentFilter);
        // The toggle gets no toolbar and zero description resources; it only keeps the drawer's
        // state in sync.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, null, 0, 0);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        initPresenter();
        showFragment(homeFragment);
        // The drawer label reads not verified or verified, following the stored auth flag.
        if(!haveAuth()){
            text_shiming.setText("未认证");
        }else {
            text_shiming.setText("已认证");
        }
        // Type "1" shows the switch-to-tenant label; any other value, including null, shows
        // switch-to-landlord, which matches how the role-switch entry flips the type.
        if("1".equals(UserUtil.getUserType())){
            tvUserType.setText("切换为租客角色");
        }else {
            tvUserType.setText("切换为房东角色");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(typeChange);
    }

    private void initPresenter() {
        // The cast holds because createDefaultPresenter supplies a DeviceListPresenter.
        mDeviceListPresenter = (DeviceListPresenter) getDefaultPresenter();

        mPersonalPresenter = (PersonalPresenter) addPresenter(new PersonalPresenter());

        permissionGroupPresenter = (PermissionGroupPresenter) addPresenter(new PermissionGroupPresenter());

        integralPresenter = (IntegralPresenter) addPresenter(new IntegralPresenter());

        // The reply arrives in showUserInfoSucc, which fills the drawer header.
        mPersonalPresenter.getLoginUserInfo();

        integralPresenter.getIntegralInfo();



        // Screen size is read once here, and the slide listener captures it to size the drawer
        // panel.
        WindowManager wm = this.getWindowManager();

        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // A scrim colour of 0 is fully transparent, so the content is not dimmed while the drawer
        // opens; it is scaled and shifted instead.
        drawer.setScrimColor(0);
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int state) {

            }

            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                View content = drawer.getChildAt(0);
                View menu =drawerView;
                // Worked values: offset 0 (closed) gives scale 1, leftScale 0.7, rightScale 1.15
                // and rightScale2 1.0. Offset 0.5 gives leftScale 0.85, rightScale 1.0 and
                // rightScale2 0.85. Fully open gives leftScale 1.0 and rightScale 0.85. The menu
                // therefore grows from 70% to full height.
                float scale = 1 - slideOffset;
                float leftScale = (float) (1 - 0.3 * scale);
                float rightScale = (float) (0.85f + 0.3 * scale);
                float rightScale2 = (float) (0.7f + 0.3 * scale);
                menu.setScaleY(leftScale);
                // rightScale stays at or above 1 only while the offset is at most 0.5. The content
                // therefore shrinks from 1.0 to about 0.85 over the first half of the slide and
                // keeps its last set scale for the second half.
                if(rightScale>=1){
                    content.setScaleY(rightScale2);
                }
                ViewGroup.LayoutParams para=navigation_view.getLayoutParams();
                // Integer division happens first: a width of 1080 gives 270*2 = 540, and 1081 also
                // gives 540, so the panel is half the screen rounded down to an even number.
                para.width=width/4*2;
                para.height=height;
                navigation_view.setLayoutParams(para);
                // setAllDiagonal gets 66 on every slide step and 0 in onDrawerClosed, so the value
                // differs from 0 only while the drawer is moving or open.
                drawer_frig.setAllDiagonal(66);
                // Content moves right by the menu's measured width times the offset; for example,
                // a 540 px menu at offset 0.5 shifts it 270 px.
                content.setTranslationX(menu.getMeasuredWidth() * slideOffset);
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                drawer_frig.setAllDiagonal(0);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The device list is fetched again on every return to the foreground, so the device-tab
        // handler's onlyOneDevice call works from the latest list.
        mDeviceListPresenter.getDeviceList();
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        // initPresenter reads this instance back through getDefaultPresenter and casts it to
        // DeviceListPresenter.
        return (P) new DeviceListPresenter();
    }

    /**
     * Hides the current fragment and shows the given one, adding it if needed.
     */
    private void showFragment(BaseFragment fragment) {
        // Identity check. Showing the fragment already current is a no-op, so repeated tab taps do
        // not rebuild the transaction. A device model without a page gives no fragment and is a
        // no-op too.
        if (fragment == null || fragment == currentFragment) {
            LgUtil.d(TAG,"showFragment==return");
            return;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null && currentFragment.isAdded()) {
            fragmentTransaction.hide(currentFragment);
        }

        if (fragment.isAdded()) {
            fragmentTransaction.show(fragment);
        } else {
            // A page that is not yet added may still have a same-tagged instance in the manager,
            // such as one restored after recreation. That instance is removed first, so the
            // container never holds two pages under one simple-class-name tag.
            Fragment localFragment = getSupportFragmentManager().findFragmentByTag(fragment.getClass().getSimpleName());
            if (localFragment != null)
                fragmentTransaction.remove(localFragment);
            fragmentTransaction.add(R.id.rl_fragment_container, fragment, fragment.getClass().getSimpleName());
            fragmentTransaction.show(fragment);
        }
        // commitAllowingStateLoss lets this run after state has been saved, for example from
        // onNewIntent or a presenter callback, without throwing; the change is then not part of
        // the saved state.
        fragmentTransaction.commitAllowingStateLoss();
        // currentFragment is set at once even though the commit runs later, so an immediate second
        // call with the same page is already ignored.
        currentFragment = fragment;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back brings the launcher's home screen to the front instead of finishing, so this
        // activity stays in its task; super is not called for this key.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            Intent i= new Intent();
            i.setAction(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.rb_control, R.id.rb_home, R.id.rb_message, R.id.rb_personal,R.id.lin_qiehuan,
                             R.id.lin_shezhi,R.id.lin_shiming,   R.id.lin_xiugaimima,R.id.lin_bangzhu,
                R.id.ctid_lin,      R.id.lin_zhanghu, R.id.lin_zhangdan,       R.id.lin_tuichu})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.lin_zhangdan:

                // The app id comes from manifest meta-data. Any failure here, such as an unknown
                // package or a null metaData bundle, is caught, and the tap ends without a
                // message.
                IWXAPI wxapi = WXAPIFactory.createWXAPI(VApplication.getInstance(), null);
                try {
                    ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(),PackageManager.GET_META_DATA);
                    String appMV = appInfo.metaData.getString("com.pelretra.wxkey");
                    wxapi.registerApp(appMV);
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = "YOUR_MINIPROGRAM_ID";

                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                    wxapi.sendReq(req);
                } catch (Exception e) {
                    return;
                }

                break;
            case R.id.lin_zhanghu:
                // Without a stored points token, the open id is fetched first.
                // getIntegralOpenIdSuccess then opens the same points screen, and
                // getIntegralOpenIdFail shows the error as a toast.
                if (TextUtils.isEmpty(UserUtil.getIntegralToken())){
                    showDialog("正在查询积分信息...");
                    integralPresenter.getIntegralOpenId();
                    return;
                }
                Intent intent4 = new Intent(this, MyIntegralInfoActivity.class);
                startActivity(intent4);
                break;
            case R.id.lin_bangzhu:
                Intent intent1 = new Intent(this, FeedbackActivity.class);
                startActivity(intent1);
                break;
            case R.id.lin_shiming:
                // Three stored image sets decide the screen. If any set is null or empty, the
                // verification entry screen opens; the ID card display opens only when all three
                // hold items.
                Set<String> strings1=UserUtil.getIdnegative();
                Set<String> strings2=UserUtil.getIdpositive();
                Set<String> strings3=UserUtil.getPhotos();
                if(strings1==null||strings2==null||strings3==null){
                    Intent intent = new Intent(this, RealNameAuthNewActivity.class);
                    startActivity(intent);
                    return;
                }
                if(strings1.size()==0||strings2.size()==0||strings3.size()==0){
                    Intent intent = new Intent(this, RealNameAuthNewActivity.class);
                    startActivity(intent);
                    return;
                }
                Intent intent = new Intent(this, IDCardShowNewActivity.class);
                startActivity(intent);
                break;
            case R.id.lin_shezhi:
                Intent intent2 = new Intent(this, UserSettingActivity.class);
                startActivity(intent2);
                break;
            case R.id.lin_qiehuan:
                // "1" becomes "0" and any other value becomes "1". typeChange in this activity
                // receives the broadcast, then reroutes and finishes.
                if("1".equals(UserUtil.getUserType())){
                    UserUtil.saveUserType("0");
                }else {
                    UserUtil.saveUserType("1");
                }
                Intent intent3 =new Intent("com.pelretra.ilock.USET_TYPE_CHANGE");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent3);
                break;
            case R.id.lin_tuichu:
                showLogoutDialog();
                break;
            case R.id.lin_xiugaimima:
                Intent intent5 = new Intent(this, AesActvity.class);
                startActivity(intent5);
                break;
            case R.id.ctid_lin:
                // The device page is removed, not hidden, so the next device-tab tap builds a
                // fresh one.
                if (deviceFragment != null && deviceFragment.isAdded()) {
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.remove(deviceFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                }
                if (ctidFragment == null)
                    ctidFragment = new CtidNewFragment();
                showFragment(ctidFragment);
                // All four radio buttons are cleared because the ctid entry is an image outside
                // the radio set; its label colour marks it as active instead.
                rbHome.setChecked(false);
                rbControl.setChecked(false);
                rbPersonal.setChecked(false);
                rbMessage.setChecked(false);
                ctid_text.setTextColor(getColor(R.color.color_title_bar));
                break;
            case R.id.rb_message:
                if (deviceFragment != null && deviceFragment.isAdded()) {
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.remove(deviceFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                }
                if (messageFragment == null)
                    messageFragment = new MessageNewFragment();
                showFragment(messageFragment);
                // rbMessage keeps the state the tap gave it, while the other tabs are cleared and
                // the ctid label goes back to its normal colour.
                rbHome.setChecked(false);
                rbControl.setChecked(false);
                rbPersonal.setChecked(false);
                ctid_text.setTextColor(getColor(R.color.home_navigation_text_color_normal));
                break;
            case R.id.rb_home:
                if (deviceFragment != null && deviceFragment.isAdded()) {
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.remove(deviceFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                }
                showFragment(homeFragment);
                rbControl.setChecked(false);
                rbMessage.setChecked(false);
                rbPersonal.setChecked(false);
                ctid_text.setTextColor(getColor(R.color.home_navigation_text_color_normal));
                break;
            case R.id.rb_control:
                // An unverified user gets the verification prompt, and the tab is unchecked again
                // while the shown page stays as it was.
                if (!haveAuth()) {
                    showAuth(this);
                    rbControl.setChecked(false);
                    return;
                }
                // If a device page is already in the container, the device tab is showing, so a
                // repeat tap does nothing.
                if (deviceFragment != null && deviceFragment.isAdded()) {
                    return;
                }
                //点击底部tab,当只有一台设备时默认跳转到该设备.
                DeviceResult result = mDeviceListPresenter.onlyOneDevice();
                // When onlyOneDevice returns a device whose permission list is null or empty, the
                // list is fetched again, and the page is built later in getPermissionListSuccess
                // from defaultDevice. A null result goes straight on to goToDeviceNewFragment.
                if (result != null) {
                    defaultDevice = result;
                    List<DevicePermission> permissionList = result.getPermissionList();
                    if (permissionList == null || permissionList.size() == 0) {
                        showDialog();
                        //重新获取设备权限列表
                        permissionGroupPresenter.getDevicePermissionList(result, true);
                        return;
                    }
                }
                // showFragment ignores a null page, so if no page comes back, the visible page
                // stays while the other tabs are still unchecked.
                deviceFragment = DeviceUtil.goToDeviceNewFragment(result);
                showFragment(deviceFragment);
                rbHome.setChecked(false);
                rbPersonal.setChecked(false);
                rbMessage.setChecked(false);
                ctid_text.setTextColor(getColor(R.color.home_navigation_text_color_normal));
                break;
            case R.id.rb_personal:
                 if (deviceFragment != null && deviceFragment.isAdded()) {
                     FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                     fragmentTransaction.remove(deviceFragment);
                     fragmentTransaction.commitAllowingStateLoss();
                 }
                if (personalFragment == null) {
                    personalFragment = new LandlordPersonalNewFragment();
                }
                showFragment(personalFragment);
                rbHome.setChecked(false);
                rbControl.setChecked(false);
                rbMessage.setChecked(false);
                ctid_text.setTextColor(getColor(R.color.home_navigation_text_color_normal));
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent carrying intentType "home" drops the device page and returns to the home tab.
        // The radio states are set in code because no click takes place, and any other or missing
        // value changes nothing.
        String intentType = intent.getStringExtra("intentType");
        if ("home".equals(intentType)) {
            if (deviceFragment != null && deviceFragment.isAdded()) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.remove(deviceFragment);
                fragmentTransaction.commitAllowingStateLoss();
            }
            showFragment(homeFragment);
            ctid_text.setTextColor(getColor(R.color.home_navigation_text_color_normal));
            rbHome.setChecked(true);
            rbControl.setChecked(false);
            rbPersonal.setChecked(false);
            rbMessage.setChecked(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {

    }

    //判断该用户是否已实名认证
    private boolean haveAuth() {
        return UserUtil.isAuth();
    }


    /**
     * The positive button sends user type "2" to RealNameAuthNewActivity and every other type to
     * RealNameAuthActivity. Both buttons dismiss the dialog themselves, and a touch outside or
     * back also closes it.
     */
    public void showAuth(Context context) {
        new MaterialDialog.Builder(context)
                .setTitle(R.string.text_dialog_hint)
                .setCanceledOnTouchOutside(true)
                .setMessage(getString(R.string.text_auth_hint))
                .setCancelable(true)
                .setPositiveButton(R.string.text_go_auth, new MaterialDialog.OnClickListener() {
                    @Override
                    public boolean onClick(DialogInterface dialog, int which) {
                        Intent intent;
                        if("2".equals(UserUtil.getUserType())){
                            intent = new Intent(LandlordNewHomeActivity.this, RealNameAuthNewActivity.class);
                        }else {
                            intent = new Intent(LandlordNewHomeActivity.this, RealNameAuthActivity.class);
                        }

                        startActivity(intent);
                        dialog.dismiss();
                        return false;
                    }
                })
                .setNegativeButton(R.string.text_cancel, new MaterialDialog.OnClickListener() {
                    @Override
                    public boolean onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        return false;
                    }
                }).show();
    }


    /**
     * The null check covers calls made before binding; START opens the drawer from the
     * layout-direction start edge.
     */
    public void showDrawerLayout() {
        if (drawer != null){
            drawer.openDrawer(Gravity.START);
        }
    }


    @Override
    public void getPermissionListSuccess(ArrayList<DevicePermission> result) {
        // The result list is not read here. The page is built through goToDeviceFragment from
        // defaultDevice, which the device tab stored before starting this fetch.
        hideDialog();
        deviceFragment =DeviceUtil.goToDeviceFragment(defaultDevice);
        showFragment(deviceFragment);
        rbHome.setChecked(false);
        rbPersonal.setChecked(false);
        rbMessage.setChecked(false);
    }

    @Override
    public void getPermissionListFail(String msg) {
        // On failure only the progress dialog closes, and the shown page is left as it was.
        hideDialog();
    }

    @Override
    public void deletePermissionState(boolean result) {

    }

    @Override
    public void postDevicePermissionState(boolean result) {

    }

    @Override
    public void updateDevicePermissionState(boolean result) {

    }

    @Override
    public void postMultiGroupState(boolean result) {

    }

    @Override
    public void updateMultiGroupState(boolean result) {

    }


    @Override
    public void getMultiGroupListState(boolean result, List<PermissionGroupResult> permissionGroupResultList) {

    }

    @Override
    public void deleteMultiGroupState(boolean result) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Registered in onCreate on the app-context LocalBroadcastManager, so only broadcasts sent
     * within this process reach it. On the role-switch action it calls IntentUtils.goHome and then
     * finishes this instance.
     */
    public BroadcastReceiver typeChange =new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            IntentUtils.goHome(LandlordNewHomeActivity.this);
            finish();
        }
    };

    private void initView() {
        String username = UserUtil.getUsername();
        String   nickname = UserUtil.getNickname();
        String avatar = UserUtil.getAvatar();
        UserUtil.getGender();
        // An 11-character username keeps its first three and last four characters; for example,
        // "12345678901" is shown as "123****8901". Usernames of other lengths are shown in full.
        if (username.length() == 11) {
            tvUsername.setText(String.format("%s****%s", username.substring(0, 3), username.substring(7, username.length())));
        } else {
            tvUsername.setText(username);
        }
        tvNickname.setText(nickname);
        // Avatars are names of asset files; a null or empty one falls back to az001.png.
        Glide.with(this).load("file:///android_asset/"+(TextUtils.isEmpty(avatar) ? "az001.png" : avatar)).into(ivHead);

    }

    @Override
    public void showUserInfoSucc() {
        // Called once the login info request from initPresenter succeeds; it refreshes the drawer
        // header from the values UserUtil then holds.
        initView();
    }

    @Override
    public void showRentSucc(ArrayList<RentResut> rentResultList) {

    }

    @Override
    public void showRentFail(String msg) {
    }

    @Override
    public void getIntegralOpenIdSuccess(String openId) {
        // Completes the points entry that the account item started when no token was stored; the
        // open id itself is not passed on.
        hideDialog();
        Intent intent = new Intent(this, MyIntegralInfoActivity.class);
        startActivity(intent);
    }

    @Override
    public void getIntegralOpenIdFail(String fail) {
        hideDialog();
        MyToast.show(getApplicationContext(), fail, false);
    }

    @Override
    public void getIntegralInfoSuccess(IntegralInfoResult integralInfoResult) {

    }

    @Override
    public void getIntegralInfoFail(String fail) {

    }

    @Override
    public void getWithdrawalInfoSuccess(WithDrawalInfoResult withDrawalInfoResult) {

    }

    @Override
    public void getWithdrawalInfoFail(String fail) {

    }

    @Override
    public void modifyWithdrawalSuccess() {

    }

    @Override
    public void modifyWithdrawalFail(String fail) {

    }

    @Override
    public void withdrawSuccess(String string) {

    }

    @Override
    public void withdrawFail(String fail) {

    }

    @Override
    public void getWithdrawRecordsSuccess(ArrayList<WithdrawRecordResult> recordsResults) {

    }

    @Override
    public void getWithdrawRecordsFail(String fail) {

    }

    private void showLogoutDialog() {
        // The pop window spans the screen width and is centred over the root layout. Logout ends
        // the session through VApplication.userLogout before closing the window, while cancel only
        // closes it.
        LogoutPopWindow logoutPopWindow = new LogoutPopWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        logoutPopWindow.showAtLocation(clParent, Gravity.CENTER, 0, 0);
        logoutPopWindow.setOnOperateListener(new LogoutPopWindow.OnOperateListener() {
            @Override
            public void onCancel() {
                logoutPopWindow.dismiss();
            }

            @Override
            public void logout() {
                VApplication.userLogout();
                logoutPopWindow.dismiss();
            }
        });
    }
}
