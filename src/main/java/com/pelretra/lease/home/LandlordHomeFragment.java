/*
 * Builds the home screen: a looping banner, a four-column grid of shortcuts the user can reorder
 * by long-press drag, and a location label. On start it asks presenters for banners and for the
 * shortcut list, and after each location fix it uploads the coordinates; replies come back through
 * the view callbacks below. Every location request goes through the permissions dispatcher into
 * arrowLocation, which records the purpose of the fix in locationType. onLocationChanged then
 * saves and posts the coordinates and carries out that purpose: label the city and district, open
 * the QR scanner, or open house search. The shortcut list is one ArrayList shared with the grid
 * adapter and filled in place.
 */
package com.pelretra.lease.home;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.belnevia.banner_view.bannerview.BannerViewPager;
import com.belnevia.banner_view.bannerview.utils.BannerUtils;
import com.common.design.MaterialDialog;
import com.google.zxing.integration.android.IntentIntegrator;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.VApplication;
import com.pelretra.belnevia.banner.contract.BannerContract;
import com.pelretra.belnevia.banner.presenter.BannerPresenter;
import com.pelretra.belnevia.base.BaseFragment;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.BannerListResult;
import com.pelretra.belnevia.bean.result.SecurityShortcutResult;
import com.pelretra.belnevia.devices.DeviceListNewActivity;
import com.pelretra.belnevia.devices.QrCodeNewAddDevicesActivity;
import com.pelretra.belnevia.devices.bracelet.BraceletEnclosureActivity;
import com.pelretra.belnevia.home.ShortcutContract;
import com.pelretra.belnevia.permission.PermissionGroupListActivity;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.custom_view.DragSortGridView;
import com.pelretra.custom_view.MyToast;
import com.pelretra.custom_view.VpSwipeRefreshLayout;
import com.pelretra.lease.adapter.SecurityShortcutItemNewAdapter;
import com.pelretra.lease.home.contract.LocationPostContract;
import com.pelretra.lease.home.presenter.LocationPostPresenter;
import com.pelretra.lease.home.presenter.ShortcutPresenter;
import com.pelretra.lease.home.view.ImageResourceViewHolder;
import com.pelretra.lease.houserescource.house.HouseListNewActivity;
import com.pelretra.lease.houserescource.lease.LeaseListActivity;
import com.pelretra.lease.identity.RealNameAuthActivity;
import com.pelretra.lease.search.SearchHouseResourceActivity;
import com.pelretra.log.LgUtil;

import java.util.ArrayList;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * 首页（房东/租客）：banner、可拖动排序的快捷入口、定位并上报坐标
 */
@RuntimePermissions
public class LandlordHomeFragment extends BaseFragment implements AdapterView.OnItemClickListener, ShortcutContract.ShortcutView,
        BannerContract.View, SwipeRefreshLayout.OnRefreshListener, AMapLocationListener, LocationPostContract.View {

    /**
     * Log tag for location and upload messages.
     */
    private final String TAG = LandlordHomeFragment.class.getSimpleName();

    @BindView(R.id.dsgv_product)
    DragSortGridView dsgvProduct;
    @BindView(R.id.srl_refresh)
    VpSwipeRefreshLayout srlRefresh;
    @BindView(R.id.bannerView)
    BannerViewPager<BannerListResult.BannerResult, ImageResourceViewHolder> mViewPager;
    @BindView(R.id.tv_location)
    TextView tvLocation;

    private Unbinder unbinder;
    private SecurityShortcutItemNewAdapter adapter;
    /**
     * Filled in place by getShortcutListSuccess and reordered in place by the adapter. Both always
     * see the same object, so click positions follow the dragged order.
     */
    private ArrayList<SecurityShortcutResult> shortcutResults = new ArrayList<>();
    private ShortcutContract.Presenter shortcutPresenter;
    private BannerContract.Presenter bannerPresenter;
    private LocationPostContract.Presenter locationPostPresenter;
    /**
     * Stays null if creating the client throws; every use is null-checked.
     */
    private AMapLocationClient aMapLocationClient;
    //1 只显示位置，2 定位后扫码添加设备，3 定位后找房
    private int locationType = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root view's layout attributes from the XML are not
        // applied until a container adds it.
        View view = inflater.inflate(R.layout.landlord_home_layout_fgt, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A failure here is only logged. Location requests then do nothing, and the label keeps
        // its failure text.
        try {
            aMapLocationClient = new AMapLocationClient(getActivity());
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // One fix per startLocation call, so each arrowLocation call leads to at most one
            // onLocationChanged.
            option.setOnceLocation(true);
            aMapLocationClient.setLocationOption(option);
            aMapLocationClient.setLocationListener(this);
        } catch (Exception e) {
            LgUtil.e(TAG, "location client:" + e.getMessage());
        }
        srlRefresh.setOnRefreshListener(this);
        dsgvProduct.setDragModel(1);
        dsgvProduct.setDragLongPressTime(500);
        dsgvProduct.setNumColumns(4);
        dsgvProduct.setcanScroll(false);
        // Uses the application context so the adapter does not hold the activity; the list passed
        // is the shared field itself.
        adapter = new SecurityShortcutItemNewAdapter(getActivity().getApplicationContext(), shortcutResults);
        dsgvProduct.setAdapter(adapter);
        dsgvProduct.setOnItemClickListener(this);

        // Returns the ShortcutPresenter built by createDefaultPresenter; the other two presenters
        // are added through addPresenter.
        shortcutPresenter = (ShortcutContract.Presenter) getDefaultPresenter();
        bannerPresenter = (BannerContract.Presenter) addPresenter(new BannerPresenter());
        locationPostPresenter = (LocationPostContract.Presenter) addPresenter(new LocationPostPresenter());
        // Both requests start here; results arrive through getBannerListSuccess/Fail and
        // getShortcutListSuccess/Fail.
        bannerPresenter.getEnableBanners();
        shortcutPresenter.getShortcutList();
        // Type 1: once permission is granted and a fix arrives, only the location label is filled.
        LandlordHomeFragmentPermissionsDispatcher.arrowLocationWithCheck(this, 1);
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new ShortcutPresenter();
    }

    @Override
    public void onDestroyView() {
        // The bindings are cleared first; the location client is then stopped so no further fix
        // drives this view.
        unbinder.unbind();
        if (aMapLocationClient != null) {
            aMapLocationClient.stopLocation();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // mViewPager is bound in onCreateView; automatic paging restarts each time the fragment
        // resumes.
        if (mViewPager != null) {
            mViewPager.startLoop();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores clicks past the end of the list, for example while the list is being replaced.
        if (position >= shortcutResults.size()) {
            return;
        }
        Intent intent = null;
        // Type codes are compared as strings; unknown codes fall through to default and open
        // nothing.
        switch (shortcutResults.get(position).getType()) {
            case "1006":
                // Adding a device needs a location first. Type 2 makes onLocationChanged open the
                // QR scanner, so no intent is built here.
                LandlordHomeFragmentPermissionsDispatcher.arrowLocationWithCheck(this, 2);
                break;
            case "1002":
                intent = new Intent(getActivity(), DeviceListNewActivity.class);
                intent.putExtra("extra_data2", 0);
                break;
            case "1005":
                intent = new Intent(getActivity(), BraceletEnclosureActivity.class);
                break;
            case "1009":
                // Users who are not verified get the verification dialog and no navigation.
                if (!UserUtil.isAuth()) {
                    showAuth();
                    return;
                }
                intent = new Intent(getActivity(), HouseListNewActivity.class);
                break;
            case "1010":
                intent = new Intent(getActivity(), PermissionGroupListActivity.class);
                break;
            case "1001":
                intent = new Intent(getActivity(), LeaseListActivity.class);
                // Integer.parseInt throws NumberFormatException if the stored user type is not a
                // decimal integer.
                intent.putExtra("extra_data2", Integer.parseInt(UserUtil.getUserType()));
                break;
            case "1012":
                // With no saved city code the app locates first. onLocationChanged with type 3
                // then opens the search screen, so this path returns without starting anything.
                if (TextUtils.isEmpty(UserUtil.getCityCode())) {
                    LandlordHomeFragmentPermissionsDispatcher.arrowLocationWithCheck(this, 3);
                    return;
                }
                intent = new Intent(getActivity(), SearchHouseResourceActivity.class);
                break;
            default:
                break;
        }
        // intent stays null for the location-based and unknown codes; they either already returned
        // or start their screen later.
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Offers to open real-name verification; each button dismisses the dialog itself.
     */
    private void showAuth() {
        new MaterialDialog.Builder(getActivity())
                .setTitle(R.string.text_dialog_hint)
                .setCanceledOnTouchOutside(true)
                .setMessage(getString(R.string.text_auth_hint))
                .setCancelable(true)
                .setPositiveButton(R.string.text_go_auth, (dialog, which) -> {
                    startActivity(new Intent(getActivity(), RealNameAuthActivity.class));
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
     * Passes the result to the dispatcher, which calls arrowLocation on a grant or one of the two
     * deny handlers otherwise.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LandlordHomeFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Runs only with location permission. The label is set to the failure text first and is
     * replaced only when a successful fix arrives with type 1.
     */
    @NeedsPermission({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void arrowLocation(int type) {
        tvLocation.setText("定位失败！");
        // Records the purpose of this fix. A later call before the fix arrives overwrites it, so
        // only the latest purpose runs.
        locationType = type;
        if (aMapLocationClient != null) {
            aMapLocationClient.startLocation();
        }
    }

    @OnPermissionDenied({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void disArrowLocation() {
        tvLocation.setText("定位失败！");
        MyToast.show(VApplication.getInstance(), "请允许定位服务", false);
    }

    /**
     * The user refused and chose not to be asked again, so no dialog will appear; the toast points
     * to the permission settings instead.
     */
    @OnNeverAskAgain({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void disArrowLocationNever() {
        tvLocation.setText("定位失败！");
        MyToast.show(VApplication.getInstance(), "请在权限管理中允许您的位置", false);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Failed fixes (a non-zero error code) are dropped. The label keeps its failure text and
        // the pending purpose is skipped.
        if (aMapLocation == null || aMapLocation.getErrorCode() != 0) {
            return;
        }
        // Saved longitude first, as "longitude,latitude", even when one of them is 0.
        UserUtil.saveGps(aMapLocation.getLongitude() + "," + aMapLocation.getLatitude());
        // Only non-zero coordinates are uploaded, in the same longitude-first format and with the
        // resolved address.
        if (aMapLocation.getLongitude() != 0 && aMapLocation.getLatitude() != 0) {
            locationPostPresenter.postLocation(aMapLocation.getLongitude() + "," + aMapLocation.getLatitude(), aMapLocation.getAddress());
        }
        // An empty area code keeps the one saved before.
        if (!TextUtils.isEmpty(aMapLocation.getAdCode())) {
            UserUtil.saveAdCode(aMapLocation.getAdCode());
        }
        // locationType is not reset here; it keeps its value until the next arrowLocation call
        // sets it.
        switch (locationType) {
            case 1:
                tvLocation.setText(String.format("%s·%s", aMapLocation.getCity(), aMapLocation.getDistrict()));
                break;
            case 2:
                // Starts the zxing scanner with a custom capture activity; the scan result is
                // delivered to the host activity's onActivityResult.
                IntentIntegrator qrCodeIntegrator = new IntentIntegrator(getActivity());
                qrCodeIntegrator.setCaptureActivity(QrCodeNewAddDevicesActivity.class);
                qrCodeIntegrator.setPrompt("请将设备的二维码置于扫描框内");
                qrCodeIntegrator.setOrientationLocked(true);
                qrCodeIntegrator.initiateScan();
                break;
            case 3:
                startActivity(new Intent(getActivity(), SearchHouseResourceActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Tapping the label locates again with type 1, which also saves and uploads fresh coordinates.
     */
    @OnClick(R.id.tv_location)
    public void onViewClicked(View view) {
        LandlordHomeFragmentPermissionsDispatcher.arrowLocationWithCheck(this, 1);
    }

    /**
     * Pull-to-refresh reloads only the banners; the shortcut grid is not fetched again.
     */
    @Override
    public void onRefresh() {
        bannerPresenter.getEnableBanners();
    }

    @Override
    public void getBannerListSuccess(ArrayList<BannerListResult.BannerResult> data) {
        // The spinner is stopped on success and on failure, so it never keeps spinning.
        srlRefresh.setRefreshing(false);
        // Rebuilds the pager from the new list with 20 dp between pages, 10 dp of the neighbouring
        // pages visible, 5 dp image corners and an interval value of 5000.
        mViewPager.setPageMargin(BannerUtils.dp2px(20))
                .setRevealWidth(BannerUtils.dp2px(10))
                .setHolderCreator(() -> new ImageResourceViewHolder(BannerUtils.dp2px(5)))
                .setInterval(5000)
                .create(data);
    }

    @Override
    public void getBannerListFail(String fail) {
        srlRefresh.setRefreshing(false);
    }

    @Override
    public void getShortcutListSuccess(ArrayList<SecurityShortcutResult> data) {
        // Replaces the contents in place so the adapter's reference to the same list stays valid.
        shortcutResults.clear();
        shortcutResults.addAll(data);
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the presenter's error text as a toast.
     */
    @Override
    public void getShortcutListFail(String string) {
        MyToast.show(VApplication.getInstance(), string, false);
    }

    /**
     * The upload result is only logged; nothing on screen changes.
     */
    @Override
    public void postLocationSuccess() {
        LgUtil.i(TAG, "上报坐标成功");
    }

    @Override
    public void postLocationFail(String fail) {
        LgUtil.e(TAG, fail);
    }
}
