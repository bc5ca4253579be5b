/*
 * Shows one bracelet's status page: battery, signal, address, last contact time, a map marker at
 * its GPS position, and a grid of shortcut items that open further bracelet screens. onCreateView
 * inflates and binds the layout. onActivityCreated resolves the device from saved state, then from
 * arguments, then from the newer database row; it fills the views in initView and places the
 * marker, or exits early if no device is found. The map view's lifecycle is forwarded from
 * onResume, onPause and onDestroyView, and grid clicks are routed through operateItem by item
 * type.
 */
package com.pelretra.belnevia.devices.bracelet;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.VApplication;
import com.pelretra.belnevia.adapter.BraceletShortcutItemAdapter;
import com.pelretra.belnevia.base.BaseFragment;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.LockRecordResult;
import com.pelretra.belnevia.bean.result.SettingResult;
import com.pelretra.belnevia.database.DaoManager;
import com.pelretra.belnevia.database.DeviceResultDao;
import com.pelretra.belnevia.devices.DeviceSettingActivity;
import com.pelretra.belnevia.devices.devcontract.DeviceListContract;
import com.pelretra.belnevia.devices.devcontract.TempAuthContract;
import com.pelretra.belnevia.devices.lock.contract.LockRecordContract;
import com.pelretra.belnevia.devices.lock.presenter.LockRecordPresenter;
import com.pelretra.belnevia.devices.nblock.contract.NBOpenContract;
import com.pelretra.belnevia.permission.PermissionUserListActivity;
import com.pelretra.belnevia.utils.BuryPoint;
import com.pelretra.belnevia.utils.DeviceUtil;
import com.pelretra.belnevia.utils.IntentUtils;
import com.pelretra.log.LgUtil;
import com.pelretra.utils.DateUtil;
import com.pelretra.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.Date;

public class BraceletRecodesFragment extends BaseFragment implements LockRecordContract.View, SwipeRefreshLayout.OnRefreshListener,
        DeviceListContract.View, TempAuthContract.View, AdapterView.OnItemClickListener,  NBOpenContract.View {
    private static final String TAG = "BraceletRecodesFragment";
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * ButterKnife binding handle; onDestroyView calls unbind on it, so onCreateView must set it
     * first.
     */
    Unbinder bind;
    @BindView(R.id.gv_function)
    GridView gvFunction;
    @BindView(R.id.tv_imei)
    TextView tvImei;
    @BindView(R.id.tv_deviceid)
    TextView tvDeviceid;
    @BindView(R.id.tv_electricity)
    TextView tvElectricity;
    @BindView(R.id.tv_signal)
    TextView tvSignal;
    @BindView(R.id.tv_blue_state)
    TextView tvBlueState;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_lasttime)
    TextView tvLasttime;
    /**
     * Separate reference to the bound map view. It stays null if onActivityCreated returns early,
     * which is why each lifecycle forward checks it.
     */
    MapView mMapView = null;
    /**
     * Starts from saved state or arguments and is replaced by the database row when one exists;
     * initView, operateItem and the click handlers all read it.
     */
    private DeviceResult deviceResult;

    private ArrayList<SettingResult> settingShortCut;
    private BraceletShortcutItemAdapter recordAdapter;
    private AMap aMap;
    private MarkerOptions markerOption;
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };
    @BindView(R.id.map)
    MapView map;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent, so layout params from a container are not applied to the root.
        View view = inflater.inflate(R.layout.bracelet_records_layout_aty, null);
        bind = ButterKnife.bind(this, view);
        // From KitKat on, top padding equal to the status bar height keeps the content below the
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.setPadding(0, ScreenUtil.getStatusHeight(getActivity()), 0, 0);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Looks the grid up through the host activity's views, replacing the reference ButterKnife
        // bound from the fragment view.
        gvFunction = (GridView) getActivity().findViewById(R.id.gv_function);
        if (savedInstanceState != null) {
            deviceResult = savedInstanceState.getParcelable("extra_data");
        }
        // Arguments are read only when saved state gave no device.
        if (deviceResult == null && getArguments() != null) {
            deviceResult = getArguments().getParcelable("extra_data");
        }

        // Without a device nothing is filled in, the map view is never initialised and mMapView
        // stays null.
        if (deviceResult == null) {
            return;
        }
        //从数据库取最新的设备信息
        DeviceResult deviceResultDaoUnique = DaoManager.getInstance().getDaoSession().getDeviceResultDao().queryBuilder()
                .where(DeviceResultDao.Properties.Deviceid.eq(deviceResult.getDeviceid())).unique();
        // The database row matched on device id takes precedence over the passed-in copy; if no
        // row exists, the passed-in copy is kept.
        if (deviceResultDaoUnique != null) {
            deviceResult = deviceResultDaoUnique;
        }
        LgUtil.d(TAG, "onActivityCreated");
        LgUtil.d(TAG, "deviceresult  == " + new Gson().toJson(deviceResult));
        initView();
        initPresenter();

        mMapView = map;

        // The map view must receive onCreate with the saved state before getMap is called and
        // before the marker is added.
        mMapView.onCreate(savedInstanceState);

        //初始化地图控制器对象
        aMap = mMapView.getMap();
        addMarkersToMap();// 往地图上添加marker
    }

    /**
     * Parses the device GPS string and adds one fixed marker there with its info window open, then
     * animates the camera to it at zoom level 18.
     */
    private void addMarkersToMap() {

        //gps 格式为 "经度,纬度"
        String gps = deviceResult.getGps();
        LgUtil.d(TAG, "gps  == " + new Gson().toJson(gps));
        if (TextUtils.isEmpty(gps)) {
            return;
        }
        // The comma is escaped for the regex; any parts after the second are ignored.
        String[] arr = gps.split("\\,");
        // A value without a comma or with a non-numeric part places no marker.
        if (arr.length < 2) {
            return;
        }
        double aDouble;
        double aDouble1;
        try {
            aDouble = Double.parseDouble(arr[0]);
            aDouble1 = Double.parseDouble(arr[1]);
        } catch (NumberFormatException e) {
            return;
        }

        // LatLng takes latitude first, so the two parts are swapped: "113.9,22.5" gives latitude
        // 22.5 and longitude 113.9.
        LatLng latlng = new LatLng(aDouble1, aDouble);
        markerOption = new MarkerOptions().
                position(latlng)
                .draggable(false)
                .title("您的手环")
                .setInfoWindowOffset(-5, -40);

        Marker marker1 = aMap.addMarker(markerOption);
        // A high z-index keeps this marker drawn above others on the map.
        marker1.setZIndex(1000);
        marker1.showInfoWindow();
        //设置中心点和缩放比例
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, 18));

    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view needs its resume, pause and destroy calls forwarded from the fragment; each
        // is skipped when the map was never set up.
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }
    @Override
    public void onStop() {
        super.onStop();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound fields, but mMapView keeps its own reference, so the map can
        // still be destroyed afterwards.
        bind.unbind();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    private void initPresenter() {

    }

    /**
     * The title and battery are always set; the other text fields are set only when their value is
     * non-empty. The method then builds the shortcut grid and routes its clicks to onItemClick.
     */
    private void initView() {

        LgUtil.d(TAG, "getNickname  == " + deviceResult.getNickname());
        tvTitle.setText(deviceResult.getNickname());
        // The doubled percent sign prints a literal %, so a battery value of "85" shows as the
        // label followed by 85%.
        tvElectricity.setText(String.format("电量:%s%%", deviceResult.getBattery()));

        if (!TextUtils.isEmpty(deviceResult.getDeviceid())) {
            // The device id fills both the device line and the IMEI line.
            tvDeviceid.setText(String.format("设备 :%s", deviceResult.getDeviceid()));
        }
        if (!TextUtils.isEmpty(deviceResult.getDeviceid())) {
            tvImei.setText(String.format("IMEI:%s", deviceResult.getDeviceid()));
        }
        if (!TextUtils.isEmpty(deviceResult.getSignal())) {
            String signal = deviceResult.getSignal();
            tvSignal.setText(String.format(  "信号:%s", signal));
        }
        if (!TextUtils.isEmpty(deviceResult.getAddress())) {
            tvAddress.setText(String.format("地址:%s", deviceResult.getAddress()));
        }
        if (!TextUtils.isEmpty(deviceResult.getLastlogin())) {
            // Appending three zeros turns a seconds value into milliseconds for Date: "12" becomes
            // 12000.
            String lastlogin = deviceResult.getLastlogin().concat("000");
            String time = DateUtil.dateToString(new Date(Long.parseLong(lastlogin)), DateUtil.DatePattern.ALL_TIME);
            tvLasttime.setText(String.format("最后通讯时间：%s", time));
        }


        // The grid items come from DeviceUtil for this device; each item's type string later picks
        // the screen in operateItem.
        settingShortCut = DeviceUtil.getSettingShortCut(deviceResult);
        recordAdapter = new BraceletShortcutItemAdapter(getActivity(), settingShortCut, true);
        gvFunction.setAdapter(recordAdapter);
        gvFunction.setOnItemClickListener(this);
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        // Supplies a LockRecordPresenter as the default presenter, cast unchecked to the caller's
        // P.
        return (P) new LockRecordPresenter();
    }

    /**
     * Dials the number DeviceUtil.getCallPolicePhone returns for this device type; the permissions
     * dispatcher calls it after finding CALL_PHONE granted.
     */
    void callPolice() {
        IntentUtils.goCall(getActivity(), DeviceUtil.getCallPolicePhone(deviceResult.getDevicetype()));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Both denial callbacks show the same toast asking for the phone permission; the dispatcher
     * picks between them by whether a rationale may still be shown.
     */
    void callDenied() {
        MyToast.show(VApplication.getInstance(), "请允许拨打电话权限", false);

    }

    void callDeniedNever() {
        MyToast.show(VApplication.getInstance(), "请允许拨打电话权限", false);
    }


    /**
     * Both buttons do nothing while the fragment has no activity. Settings opens
     * DeviceSettingActivity with the device under "extra_data", and back finishes the host
     * activity.
     */
    @OnClick({R.id.ib_back, R.id.ib_setting})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_setting:
                if (getActivity() == null)
                    return;
                Intent intent2 = new Intent(getActivity(), DeviceSettingActivity.class);
                intent2.putExtra("extra_data", deviceResult);
                startActivity(intent2);
                break;
            case R.id.ib_back:
                if (getActivity() == null) {
                    return;
                } else
                    getActivity().finish();
                break;
        }
    }

    @Override
    public void getRecordsFail(String str) {
        hideDialog();

        MyToast.show(VApplication.getInstance(), str, false);
    }

    /**
     * The record callbacks only hide the dialog; this fragment shows no record list.
     */
    @Override
    public void getOpenDoorRecords(ArrayList<LockRecordResult> openDoorRecords) {
        hideDialog();
    }

    @Override
    public void getWarningRecords(ArrayList<LockRecordResult> records) {
        hideDialog();
    }

    @Override
    public void isAlert(boolean alert) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void getDeviceListSuccess(ArrayList data) {

    }

    @Override
    public void getDeviceListFail(String string) {

    }

    @Override
    public void getDeviceSuccess(DeviceResult result) {
        hideDialog();

        // Only the field is replaced; the text views and map keep what initView and
        // addMarkersToMap set.
        deviceResult = result;
        LgUtil.d(TAG, "result  == " + new Gson().toJson(result));
        deviceResult.getLastlogin();


    }

    @Override
    public void getDeviceFail(String msg) {
        hideDialog();
    }

    @Override
    public void tempAuthState(boolean state) {
        hideDialog();

        // A true state needs no action; false shows a toast telling the user to get authorisation.
        if (state)
            return;
        MyToast.show(VApplication.getInstance(), "此门锁已绑定房源,请联系租户授权", false);

    }

    @Override
    public void tempAuthtoLandlord(boolean state) {

    }

    //手环跳转界面
    private void operateItem(String type) {
        // Each listed type records a tracking point, then opens one screen with the device under
        // "extra_data". "5" opens BraceletLogsActivity; "120" to "122" open the health, enclosure
        // and locus screens; "8" opens the permission user list; any other type does nothing.
        switch (type) {
            case "120":
                BuryPoint.functionBuriedPoint(getContext(), deviceResult, "user_manager");
                Intent intent2 = new Intent(getActivity(), BraceletHealthyActivity.class);
                intent2.putExtra("extra_data", deviceResult);
                startActivity(intent2);
                break;
            case "121":
                BuryPoint.functionBuriedPoint(getContext(), deviceResult, "user_manager");
                Intent intent3 = new Intent(getActivity(), BraceletEnclosureActivity.class);
                intent3.putExtra("extra_data", deviceResult);
                startActivity(intent3);
                break;
            case "122":
                BuryPoint.functionBuriedPoint(getContext(), deviceResult, "user_manager");
                Intent intent4 = new Intent(getActivity(), LocusActivity.class);
                intent4.putExtra("extra_data", deviceResult);
                startActivity(intent4);
                break;
            case "5":
                BuryPoint.functionBuriedPoint(getContext(), deviceResult, "look_record");
                Intent intent5 = new Intent(getActivity(), BraceletLogsActivity.class);
                intent5.putExtra("extra_data", deviceResult);
                startActivity(intent5);
                break;
            case "8":
                BuryPoint.functionBuriedPoint(getContext(), deviceResult, "user_manager");
                Intent intent6 = new Intent(getActivity(), PermissionUserListActivity.class);
                intent6.putExtra("extra_data", deviceResult);
                startActivity(intent6);
                break;


        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter item at the clicked position is cast to SettingResult, and its type decides
        // the screen.
        SettingResult settingResult = (SettingResult) recordAdapter.getItem(position);
        operateItem(settingResult.getType());
    }



    @Override
    public void remoteOpenSuccess() {
        hideDialog();

    }

    @Override
    public void remoteOpenFail(String fail) {
        hideDialog();

    }

}
