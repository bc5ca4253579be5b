/*
 * Drives a landlord home screen: a draggable four-column grid of shortcut tiles, a looping banner
 * pager and a one-shot location lookup, each fed by its own presenter whose success or failure
 * callbacks land back here. Setup in onActivityCreated runs in a fixed order: location client,
 * views, presenters, first data load, then a permission-checked location request. The locationType
 * field is shared state: each permission-checked request stores 1, 2 or 3 through arrowLocation,
 * and onLocationChanged later reads it to decide whether to show the city, open the QR scanner or
 * resolve a city and open search. Banner taps are parsed into a WeChat mini-program launch, and
 * most taps are reported to Umeng through buriedPoint.
 */
package com.pelretra.lease.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.ServiceSettings;
import com.common.design.MaterialDialog;
import com.belnevia.banner_view.bannerview.BannerViewPager;
import com.belnevia.banner_view.bannerview.utils.BannerUtils;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.pelretra.custom_view.DragSortGridView;
import com.pelretra.custom_view.MyToast;
import com.pelretra.custom_view.VpSwipeRefreshLayout;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.VApplication;
import com.pelretra.belnevia.adapter.AdvertPagerAdapter;
import com.pelretra.belnevia.banner.contract.BannerContract;
import com.pelretra.belnevia.banner.presenter.BannerPresenter;
import com.pelretra.belnevia.base.BaseFragment;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.AreaResult;
import com.pelretra.belnevia.bean.result.BannerListResult;
import com.pelretra.belnevia.bean.result.SecurityShortcutResult;
import com.pelretra.belnevia.database.AreaResultDao;
import com.pelretra.belnevia.database.DaoManager;
import com.pelretra.belnevia.devices.DeviceListNewActivity;
import com.pelretra.belnevia.devices.QrCodeNewAddDevicesActivity;
import com.pelretra.belnevia.devices.bracelet.BraceletEnclosureActivity;
import com.pelretra.belnevia.home.ShortcutContract;
import com.pelretra.belnevia.permission.PermissionGroupListActivity;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.belnevia.video.VideoListActivity;
import com.pelretra.lease.CheckInGuideActivity;
import com.pelretra.lease.adapter.SecurityShortcutItemNewAdapter;
import com.pelretra.lease.home.contract.LocationPostContract;
import com.pelretra.lease.home.presenter.LocationPostPresenter;
import com.pelretra.lease.home.presenter.ShortcutPresenter;
import com.pelretra.lease.home.view.ImageResourceViewHolder;
import com.pelretra.lease.houserescource.house.AddHousingResourcesActivity;
import com.pelretra.lease.houserescource.house.HouseListNewActivity;
import com.pelretra.lease.houserescource.house.QRCodeAddressShowActivity;
import com.pelretra.lease.houserescource.lease.DepositListActivity;
import com.pelretra.lease.houserescource.lease.LeaseListActivity;
import com.pelretra.lease.houserescource.lease.RentalListActivity;
import com.pelretra.lease.identity.RealNameAuthNewActivity;
import com.pelretra.lease.search.SearchHouseResourceActivity;
import com.pelretra.log.LgUtil;
import com.pelretra.utils.AppUtil;
import com.pelretra.utils.DateUtil;
import com.pelretra.utils.ScreenUtil;
import com.pelretra.utils.VibrateHelp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * 房东首页
 */
@RuntimePermissions
public class LandlordNewHomeFragment extends BaseFragment implements DragSortGridView.OnDragSelectListener, AdapterView.OnItemClickListener, ShortcutContract.ShortcutView, BannerContract.View, SwipeRefreshLayout.OnRefreshListener, AMapLocationListener, LocationPostContract.View {


    /**
     * Log tag for the location-report callbacks at the end of the class.
     */
    private final String TAG = LandlordNewHomeFragment.class.getSimpleName();

    @BindView(R.id.dsgv_product)
    DragSortGridView dsgvProduct;
    @BindView(R.id.img_my)
    ImageView imgMy;
    @BindView(R.id.srl_refresh)
    VpSwipeRefreshLayout srlRefresh;

    private LinearLayout lin_quanxian;

    @BindView(R.id.bannerView)
    BannerViewPager<BannerListResult.BannerResult, ImageResourceViewHolder> mViewPager;
    @BindView(R.id.tv_location)
    TextView tvLocation;

    /**
     * Shares the shortcutResults list by reference, so it sees whatever the shortcut callbacks put
     * into that list.
     */
    public SecurityShortcutItemNewAdapter adapter;
    /**
     * Updated only in place with clear and addAll, never reassigned, because the adapter built in
     * initView holds this same list object.
     */
    private ArrayList<SecurityShortcutResult> shortcutResults = new ArrayList<>();
    /**
     * Chooses what onLocationChanged does with a fix: 1 shows city and district, 2 opens the QR
     * scanner, 3 resolves and saves the city, then opens house search. It is set by arrowLocation
     * and starts at 1.
     */
    private int locationType = 1;
    Unbinder unbinder;
    private ArrayList<BannerListResult.BannerResult> bannerData = new ArrayList<>();
    private ShortcutContract.Presenter shortcutPresenter;
    private BannerContract.Presenter bannerPresenter;
    private LocationPostContract.Presenter locationPostPresenter;
    /**
     * Stays null if construction fails in initLocation; every later use checks for null first.
     */
    private AMapLocationClient aMapLocationClient;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // After binding, the views below can be used until onDestroyView unbinds them.
        View view = inflater.inflate(R.layout.landlord_home_layout_fgt_new, null);
        unbinder = ButterKnife.bind(this, view);
//        超过4.4才执行
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Pushes the content down by the status bar height so the header sits below the status
            // bar.
            view.setPadding(0, ScreenUtil.getStatusHeight(getActivity()), 0, 0);
        }
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: the location client must exist before getLocation, the adapter from
        // initView must exist before shortcut data arrives, and the presenters must exist before
        // getData calls them.
        initLocation();
        initView();
        initPresenter();
        getData();
        getLocation();
    }

    /**
     * Builds the AMap client only once; on later calls it reuses the existing client and just
     * reapplies the options and listener.
     */
    private void initLocation() {
        // A new option object is built on every call, even when the client already exists.
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        if (aMapLocationClient == null) {
            try {
                // 声明已展示隐私协议弹窗
                ServiceSettings.updatePrivacyShow(getActivity(), true, true);
                // 声明用户已同意隐私协议
                ServiceSettings.updatePrivacyAgree(getActivity(), true);
                // The SDK privacy flags are set just before the client is constructed.
                aMapLocationClient = new AMapLocationClient(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
                // Returns without options or listener; aMapLocationClient stays null, so
                // arrowLocation later skips startLocation.
                return;
            }

        }
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //获取一次定位结果
        mLocationOption.setOnceLocation(true);
        //给定位客户端对象设置定位参数
        aMapLocationClient.setLocationOption(mLocationOption);
        //设置定位回调监听
        aMapLocationClient.setLocationListener(this);
    }

    /**
     * Shows the location-use explanation dialog, then asks the generated dispatcher to check
     * permissions with type 1 (show city). Every permission outcome path dismisses this dialog
     * through dimmsTipsDialog.
     */
    private void getLocation() {
        showTipsDialog("当前服务需要访问您的位置信息，以便为您提供更准确的周边服务，和天气提示服务，以及蓝牙连接");
        LandlordNewHomeFragmentPermissionsDispatcher.arrowLocationWithCheck(this, 1);
    }

    @Override
    public void onDestroyView() {
        // Views are unbound before the client is stopped, so any view access after this point
        // would hit unbound fields.
        unbinder.unbind();
        if (aMapLocationClient != null) {
            // Stops a request that may still be running, so no fix is delivered to a fragment
            // whose views are gone.
            aMapLocationClient.stopLocation();
        }
        super.onDestroyView();
    }

    private void initView() {
        srlRefresh.setOnRefreshListener(this);
        // Long-press dragging starts after 500 ms. Scrolling is turned off because the grid sits
        // inside the pull-to-refresh layout.
        dsgvProduct.setDragModel(1);
        dsgvProduct.setDragLongPressTime(500);
        dsgvProduct.setNumColumns(4);
        dsgvProduct.setcanScroll(false);
        adapter = new SecurityShortcutItemNewAdapter(getActivity().getApplicationContext(), shortcutResults);
        dsgvProduct.setAdapter(adapter);
        dsgvProduct.setOnDragSelectListener(this);
        dsgvProduct.setOnItemClickListener(this);
    }

    private void initPresenter() {
        // The default presenter comes from createDefaultPresenter below, a ShortcutPresenter, so
        // the cast to ShortcutContract.Presenter holds.
        shortcutPresenter = (ShortcutContract.Presenter) getDefaultPresenter();
        bannerPresenter = (BannerContract.Presenter) addPresenter(new BannerPresenter());
        locationPostPresenter= (LocationPostContract.Presenter) addPresenter(new LocationPostPresenter());
    }

    private void getData() {
        // First load asks for both banners and shortcuts, while pull-to-refresh later reloads only
        // the banners.
        bannerPresenter.getEnableBanners();
        shortcutPresenter.getShortcutList();
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        // Unchecked cast; callers must ask for a presenter type that ShortcutPresenter actually
        // implements.
        return (P) new ShortcutPresenter();
    }


    /**
     * 更新状态
     */
    private void updateStatus() {
        // Short vibration, with a value of 100 passed to VibrateHelp, to signal that a tile was
        // picked up for dragging.
        VibrateHelp.vSimple(VApplication.getInstance(), 100);
    }

    @Override
    public void onDragSelect(View mirror) {
        updateStatus();
        // Pull-to-refresh is disabled while a tile is dragged so vertical drag moves do not start
        // a refresh; onPutDown turns it back on.
        srlRefresh.setEnabled(false);
        if (mirror != null) {
            // The dragged copy of the tile is drawn at half opacity.
            mirror.setAlpha(0.5f);
        }
    }

    @Override
    public void onPutDown(View mirror) {
        srlRefresh.setEnabled(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past the list size are ignored, for example position 8 when only 8
        // shortcuts are loaded.
        int listsize = shortcutResults.size();

        if (position >= listsize) {
            return;
        }
        Intent intent = null;
        // The type code of the tapped shortcut picks the action. Codes not listed here, and 1015,
        // do nothing.
        switch (shortcutResults.get(position).getType()) {
            case "1006":
                // Scan-to-bind does not open a screen directly. It requests location with type 2,
                // and onLocationChanged opens the scanner only after a fix that has an adCode.
                LandlordNewHomeFragmentPermissionsDispatcher.arrowLocationWithCheck(this, 2);
                buriedPoint("bind_device");
                break;
            case "1002":
                intent = new Intent(getActivity(), DeviceListNewActivity.class);
                // Passes 0 under "extra_data2" to the device list.
                intent.putExtra("extra_data2", 0);
                buriedPoint("device_list");
                break;
            case "1005":
                intent = new Intent(getActivity(), BraceletEnclosureActivity.class);
                break;
            case "1008":
            case "1009":
            case "1013":
                buriedPoint("add_house");
                // House actions need real-name authentication. Without it, the auth prompt is
                // shown and no screen opens, but the analytics event above has already been sent.
                if (!UserUtil.isAuth()) {
                    showAuth();
                    return;
                }
                intent = new Intent(getActivity(), AddHousingResourcesActivity.class);
                break;
            case "1014":
                buriedPoint("house_manager");
                if (!UserUtil.isAuth()) {
                    showAuth();
                    return;
                }
                intent = new Intent(getActivity(), HouseListNewActivity.class);
                break;
            case "1010":
                buriedPoint("permission_group_manager");
                intent = new Intent(getActivity(), PermissionGroupListActivity.class);
                break;
            case "1015":
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }





    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The tips dialog is dismissed first, then the result goes to the generated dispatcher,
        // which calls arrowLocation, disArrowLocation or disArrowLocationNever.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        dimmsTipsDialog();
        LandlordNewHomeFragmentPermissionsDispatcher.onRequestPermissionsResult(LandlordNewHomeFragment.this, requestCode, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Banner autoplay is restarted each time the fragment comes back into view.
        hideDialog();
        if (mViewPager != null) {
            mViewPager.startLoop();
        }
    }


    /**
     * 提示实名认证
     */
    private void showAuth() {
        // Offers a jump to real-name authentication; it is used when house shortcuts are tapped by
        // an unauthenticated user.
        new MaterialDialog.Builder(getActivity())
                .setTitle(R.string.text_dialog_hint)
                .setCanceledOnTouchOutside(true)
                .setMessage(getString(R.string.text_auth_hint))
                .setCancelable(true)
                .setPositiveButton(R.string.text_go_auth, (dialog, which) -> {
                    Intent intent = new Intent(getActivity(), RealNameAuthNewActivity.class);
                    startActivity(intent);
                    dialog.dismiss();
                    return false;
                })
                .setNegativeButton(R.string.text_cancel, (dialog, which) -> {
                    dialog.dismiss();
                    return false;
                })
                .show();
    }


    /**
     * Runs only once both location permissions are granted, whether at once or after the user
     * grants them through the dispatcher.
     */
    @SuppressLint("NeedOnRequestPermissionsResult")
    @NeedsPermission({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void arrowLocation(int type) {
        dimmsTipsDialog();
        // Placeholder "location failed" text, which only a type 1 fix in onLocationChanged
        // replaces; if the fix fails or type is 2 or 3, the text stays.
        tvLocation.setText("定位失败！");
        // Stores the request type for onLocationChanged, and a later request overwrites it; the
        // client is set to return one fix per startLocation.
        locationType = type;
        if (aMapLocationClient != null) {
            aMapLocationClient.startLocation();
        }
    }

    @OnPermissionDenied({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void disArrowLocation() {
        // Denied this time: the label keeps the failure text and a toast asks the user to allow
        // location.
        tvLocation.setText("定位失败！");
        dimmsTipsDialog();
        MyToast.show(VApplication.getInstance(), "请允许定位服务", false);
    }

    @OnNeverAskAgain({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void disArrowLocationNever() {
        dimmsTipsDialog();
        tvLocation.setText("定位失败！");
        // Denied with "don't ask again": only app settings can grant it now, so the Snackbar
        // action opens this app's details page.
        Snackbar.make(srlRefresh, "请在权限管理中允许您的位置", Snackbar.LENGTH_LONG)
                .setAction("去开启", (v) -> {
                    Intent mIntent = new Intent();
                    // Needed because the settings screen is opened from a Snackbar click and is
                    // given its own task.
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mIntent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    mIntent.setData(Uri.fromParts("package", AppUtil.getPackageName
                            (getActivity()), null));
                    startActivity(mIntent);
                })
                .show();
    }

    /**
     * Shown when the location fix returns error code 4. It opens the general system settings
     * screen.
     */
    private void showSettingWIFIDialog() {
        new MaterialDialog.Builder(getActivity())
                .setTitle(R.string.text_dialog_hint)
                .setCanceledOnTouchOutside(true)
                .setMessage(getString(R.string.text_add_device_wifi_hint))
                .setCancelable(true)
                .setPositiveButton(R.string.text_go_setting, (dialog, which) -> {
                    Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                    startActivity(intent);
                    dialog.dismiss();
                    return false;
                })
                .setNegativeButton(R.string.text_cancel, (dialog, which) -> {
                    dialog.dismiss();
                    return false;
                })
                .show();
    }


    /**
     * Shown when the location fix returns error code 12. It opens the location-source settings
     * screen.
     */
    private void showSettingGPSDialog() {
        new MaterialDialog.Builder(getActivity())
                .setTitle(R.string.text_dialog_hint)
                .setCanceledOnTouchOutside(true)
                .setMessage(getString(R.string.text_add_dev_hint))
                .setCancelable(true)
                .setPositiveButton(R.string.text_go_setting, (dialog, which) -> {
                    //跳转GPS设置界面
                    Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                    dialog.dismiss();
                    return false;
                })
                .setNegativeButton(R.string.text_cancel, (dialog, which) -> {
                    dialog.dismiss();
                    return false;
                })
                .show();
    }


    @Override
    public void getBannerListSuccess(ArrayList<BannerListResult.BannerResult> data) {
        // Both the banner success and failure callbacks stop the refresh spinner, because
        // onRefresh reloads only banners.
        srlRefresh.setRefreshing(false);
        LgUtil.d(AdvertPagerAdapter.class.getSimpleName(), ":" + "getBannerListSuccess" + ":" + data.size());
        initPageView(data);
    }

    @Override
    public void getBannerListFail(String fail) {
        srlRefresh.setRefreshing(false);
    }

    @Override
    public void getShortcutListSuccess(ArrayList<SecurityShortcutResult> data) {
        // Refills the shared list in place so the adapter sees the new items; an empty result
        // leaves the grid empty.
        shortcutResults.clear();
        shortcutResults.addAll(data);
        adapter.notifyDataSetChanged();
        srlRefresh.setRefreshing(false);
    }

    @Override
    public void getShortcutListFail(String string) {
        MyToast.show(VApplication.getInstance(), string, false);
        srlRefresh.setRefreshing(false);
    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads only the banners; shortcut tiles stay as they are until the next
        // full setup.
        bannerPresenter.getEnableBanners();
    }

    /**
     * Configures and rebuilds the pager on each banner success. It has 20 dp page margins, 10 dp
     * reveal on the side pages, 5 dp holder corners and a 5000 ms autoplay interval.
     */
    protected void initPageView(List<BannerListResult.BannerResult> dataList) {
        //设置参数，样式.创建
        mViewPager.setPageMargin(BannerUtils.dp2px(20))
                .setRevealWidth(BannerUtils.dp2px(10))
                .setHolderCreator(() -> new ImageResourceViewHolder(BannerUtils.dp2px(5)))
                .setIndicatorColor(getResources().getColor(R.color.btn_cancel_color), getResources().getColor(com.pelretra.base.R.color.color_bg))
                .setOnPageClickListener((position) -> setupViewPager(position, dataList))
                .setInterval(5000)
                .setPageStyle(2)
                .create(dataList);
    }

    /**
     * Turns a banner link into a WeChat mini-program launch. The first character of the link is
     * the program type, and the text after "hash=" is the page path.
     */
    private void setupViewPager(int position, List<BannerListResult.BannerResult> dataList) {
        BannerListResult.BannerResult bannerResult = dataList.get(position);
        LgUtil.d(AdvertPagerAdapter.class.getSimpleName(), ":" + "getPosition" + ":" + position + ":" + "Gson=" + new Gson().toJson(bannerResult));
        try {
            ApplicationInfo appInfo = getActivity().getPackageManager().
                    getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
            // The manifest meta-data value under "com.pelretra.wxkey" is the app id passed to
            // createWXAPI. If the meta-data bundle is missing, the exception lands in the catch
            // below.
            String appMv = appInfo.metaData.getString("com.pelretra.wxkey");

            //第一步：获取 WXAPI 对象
            IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), appMv);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            // An empty or null link launches nothing.
            if (bannerResult.getLink() == null || bannerResult.getLink().equals("")) return;
            String link = bannerResult.getLink();
            // For the link "0:abc:whash=/pages/a", the type is "0", which is parsed to 0 at the
            // end.
            String miniprogramType = link.substring(0, 1);
            LgUtil.d(AdvertPagerAdapter.class.getSimpleName(), ":" + "miniprogramType" + "=" + miniprogramType);
            // The user name is taken from the link by setSubString, using the type followed by ":"
            // as the start marker and ":w" as the end marker.
            String userName = AdvertPagerAdapter.setSubString(link, miniprogramType + ":", ":w");
            if (!userName.equals("")) {
                LgUtil.d(AdvertPagerAdapter.class.getSimpleName(), ":" + "userName" + "=" + userName);
            } else {
                LgUtil.d(AdvertPagerAdapter.class.getSimpleName(), ":" + "userName" + "==" + "null");
            }
            // For the link "0:abc:whash=/pages/a", tmp is "0:abc:w" and path is "/pages/a", since
            // 5 is the length of "hash=". If a link has no "hash=", indexOf returns -1, substring
            // throws, and the catch ends the launch.
            String tmp = link.substring(0, link.indexOf("hash="));
            String path = link.substring(tmp.length() + 5, link.length());
            LgUtil.d(AdvertPagerAdapter.class.getSimpleName(), ":" + "path" + "=" + path);
            // 填小程序原始id /
            req.userName = userName;
            //填需要拉起的小程序页面路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
            req.path = path;
            // 可选打开 开发版，体验版和正式版
            req.miniprogramType = Integer.parseInt(miniprogramType);
            // If the type character is not a digit, the parseInt above throws and no request is
            // sent.
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Opens the ZXing scanner with the app's own capture activity, using camera 0, locked
     * orientation and a beep on success.
     */
    private void gotoScanQRCode() {
        IntentIntegrator qrCodeIntegrator = new IntentIntegrator(getActivity());
        qrCodeIntegrator.setCaptureActivity(QrCodeNewAddDevicesActivity.class);
        qrCodeIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        qrCodeIntegrator.setPrompt("请将设备的二维码置于扫描框内");
        qrCodeIntegrator.setCameraId(0);
        qrCodeIntegrator.setOrientationLocked(true);
        qrCodeIntegrator.setDesiredBarcodeFormats();
        qrCodeIntegrator.setBeepEnabled(true);
        qrCodeIntegrator.setBarcodeImageEnabled(false);
        qrCodeIntegrator.initiateScan();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with result code 1 is handled. The returned intent, with its extras,
        // is retargeted to the QR address display screen and started.
        if (requestCode == 1) {
            if (resultCode == 1) {//跳转二维码展示
                data.setClass(getActivity(), QRCodeAddressShowActivity.class);
                startActivity(data);
            }

        }


    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // The loading dialog is hidden before any checks, so it closes even for a null or failed
        // fix.
        hideDialog();
        if (null == aMapLocation) {
            return;
        }
        // Error code 0 is the success path. Code 12 and code 4 each open a settings dialog, and
        // any other code is only logged.
        if (aMapLocation.getErrorCode() == 0) {
            LgUtil.e("AmapError", "location Error, ErrCode:"
                    + aMapLocation.getErrorCode() + ", errInfo:"
                    + aMapLocation.getErrorInfo());
            // The fix is saved before the adCode check, so coordinates and address are stored even
            // when the type-specific action is skipped.
            saveLocation(aMapLocation);
            // A longitude or latitude of exactly 0 counts as no fix, so nothing is posted.
            // Otherwise it posts "longitude,latitude", for example "116.4,39.9", along with the
            // address.
            if(aMapLocation.getLongitude()!=0 && aMapLocation.getLatitude()!=0){
                locationPostPresenter.postLocation(aMapLocation.getLongitude()+","+aMapLocation.getLatitude(),aMapLocation.getAddress());
            }

            LgUtil.i("LandlordNewHomeFragment", "onLocationChanged:" + aMapLocation.toStr());
            // 获取当前区的AdCode
            String adCode = aMapLocation.getAdCode();
            if (TextUtils.isEmpty(adCode)) {
                // Without an adCode, none of the three type actions run, so a scan or search
                // request waiting on this fix does nothing.
                return;
            }
            // 保存当定位的前区AdCode
            UserUtil.saveAdCode(adCode);
            switch (locationType) {
                case 1:
                    // Shows the fix as "city·district", replacing the failure placeholder set in
                    // arrowLocation.
                    tvLocation.setText(String.format("%s·%s", aMapLocation.getCity(), aMapLocation.getDistrict()));
                    break;
                case 2:
                    gotoScanQRCode();
                    break;
                case 3:
                    // Looks up the adCode in the local city database. Level 2 is saved as the city
                    // itself, level 3 saves its parent. Any other level saves nothing but still
                    // opens search, and an unknown code opens nothing.
                    AreaResult area = DaoManager.getInstance().getCityDaoSession().getAreaResultDao().queryBuilder().where(AreaResultDao.Properties.Code.eq(adCode)).unique();
                    if (area != null) {
                        if (area.getLevel() == 2) {
                            UserUtil.saveCityCode(area.getCode());
                            UserUtil.saveCityName(area.getName());
                        } else if (area.getLevel() == 3) {
                            AreaResult parentArea = area.getParent();
                            UserUtil.saveCityCode(parentArea.getCode());
                            UserUtil.saveCityName(parentArea.getName());
                        }
                        Intent intent = new Intent(getActivity(), SearchHouseResourceActivity.class);
                        startActivity(intent);
                    }

                    break;
                default:
                    break;
            }
        } else if (aMapLocation.getErrorCode() == 12) {
            showSettingGPSDialog();
        } else if (aMapLocation.getErrorCode() == 4) {
            showSettingWIFIDialog();
        } else {
            LgUtil.e("AmapError", "location Error, ErrCode:"
                    + aMapLocation.getErrorCode() + ", errInfo:"
                    + aMapLocation.getErrorInfo());
        }
    }

    private void saveLocation(AMapLocation aMapLocation) {
        // Saved as "longitude,latitude", the same format as the coordinate string posted to the
        // server.
        UserUtil.saveGps(aMapLocation.getLongitude()+","+aMapLocation.getLatitude());
        try {
            JSONObject locationObject = new JSONObject();
            // putOpt skips null values, so address parts that the fix lacks are left out of the
            // saved JSON instead of being stored as null.
            locationObject.putOpt("country",aMapLocation.getCountry());
            locationObject.putOpt("province",aMapLocation.getProvince());
            locationObject.putOpt("city",aMapLocation.getCity());
            locationObject.putOpt("district",aMapLocation.getDistrict());
            locationObject.putOpt("road",aMapLocation.getRoad());
            locationObject.putOpt("street",aMapLocation.getStreet());
            locationObject.putOpt("number",aMapLocation.getStreetNum());
            locationObject.putOpt("poiname",aMapLocation.getPoiName());
            UserUtil.saveLocationJson(locationObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.img_my, R.id.img_shaomiao, R.id.iv_contract, R.id.iv_deposit, R.id.iv_rent, R.id.lin_quanxian, R.id.tv_search, R.id.tv_location, R.id.iv_installation_tutorial, R.id.iv_ruzhuzhinan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_my:
                ((LandlordNewHomeActivity) getActivity()).showDrawerLayout();
                break;
            case R.id.img_shaomiao:
                // Same flow as the 1006 shortcut: a type 2 location request opens the scanner
                // after a fix.
                LandlordNewHomeFragmentPermissionsDispatcher.arrowLocationWithCheck(this, 2);
                buriedPoint("bind_device");
                break;
            case R.id.lin_quanxian:
                buriedPoint("permission_group_manager");
                Intent intent = new Intent(getActivity(), PermissionGroupListActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_search:
                String cityCode = UserUtil.getCityCode();
                // With no saved city, it requests a type 3 fix, which saves the city and then
                // opens search; otherwise search opens at once.
                if (TextUtils.isEmpty(cityCode)) {
                    showTipsDialog("提示");
                    LandlordNewHomeFragmentPermissionsDispatcher.arrowLocationWithCheck(this, 3);
                    return;
                } else {
                    Intent intentSearch = new Intent(getActivity(), SearchHouseResourceActivity.class);
                    startActivity(intentSearch);
                }
                break;
            case R.id.iv_deposit:
                Intent intentDepositList = new Intent(getActivity(), DepositListActivity.class);
                // The stored user type is parsed into an int and passed under "extra_data2". A
                // value that is not numeric throws NumberFormatException here.
                intentDepositList.putExtra("extra_data2", Integer.parseInt(UserUtil.getUserType()));
                startActivity(intentDepositList);
                buriedPoint("look_deposit");
                break;
            case R.id.iv_rent:
                Intent intentRentList = new Intent(getActivity(), RentalListActivity.class);
                intentRentList.putExtra("extra_data2", Integer.parseInt(UserUtil.getUserType()));
                startActivity(intentRentList);
                buriedPoint("look_rent");
                break;
            case R.id.tv_location:
                // Tapping the location label repeats the startup flow, re-asking with type 1 after
                // showing the explanation.
                getLocation();
                break;
            case R.id.iv_contract:
                Intent intentLeaseList = new Intent(getActivity(), LeaseListActivity.class);
                intentLeaseList.putExtra("extra_data2", Integer.parseInt(UserUtil.getUserType()));
                startActivity(intentLeaseList);
                buriedPoint("look_lease");
                break;
            case R.id.iv_installation_tutorial:
                Intent videoIntent = new Intent(getActivity(), VideoListActivity.class);
                startActivity(videoIntent);
                buriedPoint("look_installation_tutorial");
                break;
            case R.id.iv_ruzhuzhinan:
                Intent ruzhuzhinanIntent = new Intent(getActivity(), CheckInGuideActivity.class);
                buriedPoint("check_in_guide");
                startActivity(ruzhuzhinanIntent);
                break;
            default:
                break;
        }
    }


    /**
     * Sends a "landlord_home_function" event to Umeng with the user name, the function key, the
     * current time and an hour range.
     */
    private void buriedPoint(String function) {
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("user", UserUtil.getUsername());
        eventValue.put("function", function);
        eventValue.put("time", DateUtil.dateToString(new Date(), DateUtil.DatePattern.ONLY_TIME));
        // The range joins the current hour and the hour one hour ahead, both in the
        // ONLY_CURRENT_HOUR pattern. At 14:20 it would cover the 14 and 15 hours.
        eventValue.put("time_quantum", DateUtil.dateToString(new Date(), DateUtil.DatePattern.ONLY_CURRENT_HOUR) + "-" + DateUtil.dateToString(new Date(System.currentTimeMillis() + 60 * 60 * 1000), DateUtil.DatePattern.ONLY_CURRENT_HOUR));
        MobclickAgent.onEventObject(getContext(), "landlord_home_function", eventValue);
    }

    @Override
    public void postLocationSuccess() {
        // A location report is only logged, whether it succeeds or fails; neither callback changes
        // what the screen shows.
        LgUtil.i(TAG,"上报坐标成功");
    }

    @Override
    public void postLocationFail(String fail) {
        LgUtil.e(TAG,fail);
    }
}
