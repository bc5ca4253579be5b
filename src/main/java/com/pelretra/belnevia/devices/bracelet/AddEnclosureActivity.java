/*
 * Lets the user define a geofence for one device on an AMap map and submit it through the
 * enclosure presenter. onCreate resolves the device from saved state, then the launching intent,
 * then NetworkRecordlist, then swaps in the stored database row; the device's gps string places a
 * draggable marker whose drop point becomes the fence centre. Click handlers only record the
 * active flag, watch type and time mode in fields. doAction reads name and radius from the form,
 * builds the time window and weekday list, and calls addEnclosure, whose result comes back through
 * onSuccess or onFail.
 */
package com.pelretra.belnevia.devices.bracelet;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DevicePermission;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.EnclosureResult;
import com.pelretra.belnevia.database.DaoManager;
import com.pelretra.belnevia.database.DeviceResultDao;
import com.pelretra.belnevia.devices.GlobalVariable;
import com.pelretra.belnevia.devices.bracelet.contract.EnclosureContract;
import com.pelretra.belnevia.devices.bracelet.presenter.EnclosurePresenter;
import com.pelretra.belnevia.netcore.NetworkRecordlist;
import com.pelretra.log.LgUtil;
import com.pelretra.utils.MatcherUtil;

import java.util.ArrayList;

public class AddEnclosureActivity extends BaseActivity implements EnclosureContract.View {
    public static final String TAG = "AddEnclosureActivity";
    private EnclosureContract.Presenter enclosurePresenter;
    @BindView(R.id.ed_address)
    TextView edaddress;
    @BindView(R.id.ed_name)
    TextView edname;
    @BindView(R.id.ed_radius)
    TextView edradius;
    private AMap aMap;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.map)
    MapView map;
    private MarkerOptions markerOption;
    private MapView mMapView = null;
    private DeviceResult deviceResult;
    private ArrayList<DevicePermission> devicePermissions = new ArrayList<>();
    /**
     * Kept as strings and sent as they are; set first from the gps string, then again on each
     * marker drop, and still null at submit time when gps produced no marker.
     */
    private String longitude;
    private String latitude;
    private String pointname;
    private String raduis;
    /**
     * "true" or "false", switched by ot_one and ot_two.
     */
    private String active = "true";
    /**
     * One of "in", "out" or "clockin", switched by the mt_* buttons.
     */
    private String watchtype = "in";
    private ArrayList<String> deviceList = new ArrayList<>();
    private String starttime;
    private String endtime;
    private ArrayList<String> weekday = new ArrayList<>();
    /**
     * "1" means every day from now on, "2" means the window and weekdays held in GlobalVariable at
     * submit time.
     */
    private String istime = "1";
    /**
     * Replaced by a new circle on every drag end; the current one is hidden while a drag is in
     * progress.
     */
    private Circle circle;
 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.bracelet_add_enclosure_layout, true, ContextCompat.getColor(this, R.color.color_title_bar));
        ButterKnife.bind(this);
        //获取地图控件引用
        mMapView = map;
        // The MapView needs its own onCreate with the saved state before getMap; onResume, onPause
        // and onDestroy below pass on the rest of the lifecycle.
        mMapView.onCreate(savedInstanceState);
        aMap = mMapView.getMap();

        // Sources are tried in order, and each later one is used only while the result is still
        // null.
        if (savedInstanceState != null) {
            LgUtil.d(TAG, "savedInstanceState");
            deviceResult = savedInstanceState.getParcelable("extra_data");
        }
        if (deviceResult == null) {
            LgUtil.d(TAG, "getIntent");
            deviceResult = getIntent().getParcelableExtra("extra_data");
        }
        if (deviceResult == null) {
            deviceResult = NetworkRecordlist.getInstance().getResult();
        }

        if (deviceResult == null) {
            // Returning right after finish keeps the steps below from dereferencing a null device.
            finish();
            LgUtil.d(TAG, "deviceResult  == null");
            return;
        }
        LgUtil.d(TAG, "deviceResult  == " + new Gson().toJson(deviceResult));
        // The passed object is replaced by the database row with the same device id when one
        // exists, and kept otherwise. Later steps read gps and address from it.
        DeviceResult deviceResultDaoUnique = DaoManager.getInstance().getDaoSession().getDeviceResultDao()
                .queryBuilder()
                .where(DeviceResultDao.Properties.Deviceid.eq(deviceResult.getDeviceid())).unique();
        if (deviceResultDaoUnique != null) {
            deviceResult = deviceResultDaoUnique;
        }
        LgUtil.d(TAG, "unique  == " + new Gson().toJson(deviceResult));
        // initPresenter runs before initView, so the presenter exists before any click can reach
        // doAction.
        addMarkersToMap();
        initPresenter();
        initView();
    }


    //在地图上添加marker
    private void addMarkersToMap() {
        // gps must hold two comma-separated numbers, longitude first, for example "113.9,22.5". An
        // empty value or a missing comma adds no marker; a non-numeric part throws here.
        String s = deviceResult.getGps();
        LgUtil.d(TAG, "gps  == " + new Gson().toJson(s));
        if (TextUtils.isEmpty(s) || s.split("\\,").length < 2) {
            return;
        }
        String[] strs = s.split("\\,");
        // For "113.9,22.5", y is 113.9 and x is 22.5, and LatLng(x, y) takes latitude first,
        // giving LatLng(22.5, 113.9).
        double y = Double.parseDouble(strs[0]);
        latitude = strs[1];
        longitude = strs[0];
        double x = Double.parseDouble(strs[1]);
        LatLng latLng = new LatLng(x, y);
        markerOption = new MarkerOptions().position(latLng).draggable(true)
                .title("长按三秒后进行拖动选择").setInfoWindowOffset(-5, -40);

        Marker marker = aMap.addMarker(markerOption);
        marker.setZIndex(1000);
        marker.showInfoWindow();
        CameraUpdate mCameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 18);
        aMap.animateCamera(mCameraUpdate);
        // The drag listener is registered only when a marker was added, so without gps the fence
        // centre cannot be moved.
        aMap.setOnMarkerDragListener(markerDragListener);
    }

    AMap.OnMarkerDragListener markerDragListener = new AMap.OnMarkerDragListener() {

        // Hiding the circle stops it showing at the old centre while the marker moves.
        public void onMarkerDragStart(Marker marker) {
            if (circle != null) {
                circle.setVisible(false);
            }
        }

        public void onMarkerDrag(Marker marker) {
            if (circle != null) {
                circle.setVisible(false);
            }
        }

        public void onMarkerDragEnd(Marker marker) {
            String address = marker.getTitle();
            LgUtil.d(TAG, "address  == " + address);
            LatLng latLng = marker.getPosition();
            // The fence is centred where the marker was dropped.
            latitude = String.valueOf(latLng.latitude);
            longitude = String.valueOf(latLng.longitude);
            // The radius is fixed at 1000 metres, which matches the default text set in initView;
            // an earlier circle stays hidden after being set invisible on drag start.
            circle = aMap.addCircle(new CircleOptions()
                    .center(latLng)
                    .fillColor(0x8C87CEEB)
                    .strokeColor(Color.WHITE)
                    .radius(1000));
            circle.setVisible(true);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }


    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        // The cast is unchecked: whatever P the caller expects, it receives an EnclosurePresenter.
        return (P) new EnclosurePresenter();
    }

    private void initPresenter() {
        // The cast to the contract type has to succeed before doAction can submit.
        enclosurePresenter = (EnclosureContract.Presenter) getDefaultPresenter();
    }

    private void initView() {
        tvTitle.setText("添加围栏");
        if (!TextUtils.isEmpty(deviceResult.getAddress())) {
            // Every space is removed, so "A St 5" is shown as "ASt5".
            String s = deviceResult.getAddress().replace(" ", "");
            edaddress.setText(String.format("%s", s));
        }
        edradius.setText("1000");
    }

    /**
     * Option buttons only change fields; nothing is sent until btn_add_enclosure runs doAction.
     */
    @OnClick({R.id.ib_back, R.id.inquiry_address, R.id.btn_add_enclosure, R.id.ot_one, R.id.ot_two, R.id.mt_one, R.id.mt_two, R.id.mt_three, R.id.pt_one, R.id.pt_two, R.id.time_set, 2131296963})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                // back
                AddEnclosureActivity.this.finish();
                break;
            case R.id.inquiry_address:
                Intent licenseintent = new Intent(AddEnclosureActivity.this, QueryLocationActivity.class);
                // The query screen receives the same resolved device, which may be the database
                // row.
                licenseintent.putExtra("extra_data", deviceResult);
                startActivity(licenseintent);
                break;
            case R.id.ot_one:
                active = "true";
                break;
            case R.id.ot_two:
                active = "false";
                break;
            case R.id.mt_one:
                watchtype = "in";
                break;
            case R.id.mt_two:
                watchtype = "out";
                break;
            case R.id.mt_three:
                watchtype = "clockin";
                break;
            case R.id.pt_one:
                istime = "1";
                break;
            case R.id.pt_two:
                istime = "2";
                break;
            case R.id.btn_add_enclosure:
                doAction();
                break;
            case R.id.time_set:
                // No extras are passed; in mode "2", doAction later reads the period from
                // GlobalVariable.
                Intent settimeintent = new Intent(AddEnclosureActivity.this, ValidPeriodSettingActivity.class);
                startActivity(settimeintent);
                break;
        }
    }

    private void doAction() {
        pointname = edname.getText().toString().trim();
        // An empty name is rejected before the emoji check, and no dialog is shown on either
        // rejection.
        if ((pointname == null || pointname.equals(""))) {
            MyToast.show(getApplicationContext(), "请填写备注", false);
            return;
        }
        //判断备注中是否包含特殊字符
        if (!TextUtils.isEmpty(pointname) && MatcherUtil.isEmoji(pointname)) {
            MyToast.show(getApplicationContext(), "备注不能包含特殊字符", false);
            return;
        }
        // The radius is sent as the trimmed raw text and is not parsed or range-checked here.
        raduis = edradius.getText().toString().trim();
        // A new list on each submit keeps mode "1" from adding to an earlier list; in mode "2" it
        // is replaced by the GlobalVariable list.
        weekday = new ArrayList<>();
        // Clearing first means only this device's id is sent, even after repeated submits.
        deviceList.clear();
        deviceList.add(deviceResult.getDeviceid());
        switch (istime) {
            case "1":
                // The progress dialog is shown only in mode "1"; both result callbacks call
                // hideDialog.
                showDialog("正在添加，请稍后");
                // Seconds since the epoch, so 1700000000123 ms becomes "1700000000".
                starttime = String.valueOf(System.currentTimeMillis() / 1000);
                endtime = "1099511627775";
                // Mode "1" adds weekdays "1" through "7", every day.
                for (int i = 0; i < 7; i++) {
                    String s = String.valueOf(i + 1);
                    weekday.add(s);
                }
                LgUtil.d(TAG, "starttime  == " + starttime);
                LgUtil.d(TAG, "endtime  == " + endtime);
                break;
            case "2":
                starttime = GlobalVariable.getInstance().getStarttime();
                endtime = GlobalVariable.getInstance().getEndtime();
                weekday = GlobalVariable.getInstance().getWeekdaylist();
                LgUtil.d(TAG, "starttime  == " + starttime);
                LgUtil.d(TAG, "endtime  == " + endtime);
                LgUtil.d(TAG, "weekday  == " + new Gson().toJson(weekday));
                LgUtil.d(TAG, "watchtype  == " + watchtype);
                LgUtil.d(TAG, "active  == " + active);
                break;
        }
        // latitude and longitude are sent as strings and may be null when no marker was placed or
        // dragged.
        enclosurePresenter.addEnclosure(active, pointname, latitude, longitude, deviceList, watchtype, raduis, starttime, endtime, weekday);
    }

    @Override
    public void onSuccess(ArrayList<EnclosureResult> enclosureResults) {
        // On success only the dialog is closed; the screen stays open with the form as entered.
        hideDialog();
        LgUtil.d(TAG, "onSuccess  addEnclosure请求成功 ");
    }

    @Override
    public void onFail(String ms) {
        hideDialog();
        MyToast.show(getApplicationContext(), "添加失败", false);
        LgUtil.d(TAG, "doAction  addEnclosure请求失败 ");
    }

    @Override
    public void updateHouseGroupUserSuccess() {

    }

    @Override
    public void updateHouseGroupUserFail(String s) {

    }
}
