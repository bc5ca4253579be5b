/*
 * Shows a device's address as text and in an editable field, and puts a draggable marker at its
 * gps position on an AMap map. onCreate loads the device the same way LocusActivity does and
 * forwards onCreate to the MapView. It then fills the address views and adds the marker with the
 * camera zoomed to 16. The MapView also receives the resume, pause and destroy calls.
 */
package com.pelretra.belnevia.devices.bracelet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.database.DaoManager;
import com.pelretra.belnevia.database.DeviceResultDao;
import com.pelretra.belnevia.devices.bracelet.presenter.EnclosurePresenter;
import com.pelretra.log.LgUtil;

public class QueryLocationActivity extends BaseActivity {

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new EnclosurePresenter();
    }

    public static final String TAG = "AddEnclosureActivity";
    @BindView(R.id.map)
    MapView map;
    @BindView(R.id.ed_enclosure_address)
    EditText edEnclosureAddress;
    @BindView(R.id.tv_address1)
    TextView tvAddress;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    private MapView mMapView = null;
    private AMap aMap;
    private MarkerOptions markerOption;
    private String longitude;
    private String latitude;
    private DeviceResult deviceResult;
    private Circle circle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bracelet_query_location_layout, true, ContextCompat.getColor(QueryLocationActivity.this,
                R.color.color_title_bar));
        ButterKnife.bind(this);
        // The intent must carry "extra_data", or reading its device id on the next line throws
        // NullPointerException.
        deviceResult = getIntent().getParcelableExtra("extra_data");
        // As in LocusActivity, the stored row replaces the intent copy, and a missing row keeps
        // the intent copy.
        DeviceResult deviceResultDaoUnique = DaoManager.getInstance().getDaoSession().getDeviceResultDao().queryBuilder
                ().where(DeviceResultDao.Properties.Deviceid.eq(deviceResult.getDeviceid())).unique();
        if (deviceResultDaoUnique != null) {
            deviceResult = deviceResultDaoUnique;
        }
        LgUtil.d(TAG, "deviceResult  == " + new Gson().toJson(deviceResult));

        mMapView = map;
        // The MapView needs this onCreate call before getMap and before the marker is added.
        mMapView.onCreate(savedInstanceState);
        aMap = mMapView.getMap();
        initPresenter();
        initView();
        addMarkersToMap();

    }

    private void addMarkersToMap() {
        String gps = deviceResult.getGps();

        LgUtil.d(TAG, "gps  == " + new Gson().toJson(gps));
        // Parsing matches LocusActivity: the second value becomes latitude, the first longitude,
        // an empty value or a missing comma adds no marker, and a non-number throws.
        if (TextUtils.isEmpty(gps) || gps.split("\\,").length < 2) {
            return;
        }
        String[] leftarr = gps.split("\\,");
        double lat = Double.parseDouble(leftarr[0]);
        latitude = leftarr[0];
        longitude = leftarr[1];
        double lon = Double.parseDouble(leftarr[1]);
        // For gps "120.1,30.2" the marker goes to LatLng(30.2, 120.1).
        LatLng latLng = new LatLng(lon, lat);
        // Unlike in LocusActivity, this marker is draggable, and its title tells the user to
        // long-press before dragging. z-index 1000 keeps it above lower-indexed overlays.
        markerOption = new MarkerOptions()
                .position(latLng)
                .draggable(true)
                .title("长按三秒后进行拖动选择")
                .setInfoWindowOffset(-5, -40);
        Marker marker = aMap.addMarker(markerOption);
        marker.setZIndex(1000);
        marker.showInfoWindow();
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
    }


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

    /**
     * super runs first here. mMapView is checked because it stays null if onCreate stopped before
     * assigning it, for example when the intent extra is missing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }


    private void initPresenter() {
    }

    /**
     * getAddress must not be null. The label shows the address with every space removed, so "No. 5
     * Road" becomes "No.5Road", while the edit field keeps the original text.
     */
    private void initView() {
        tvTitle.setText("地址查询");
        String address = deviceResult.getAddress().replace(" ", "");
        tvAddress.setText(address);
        edEnclosureAddress.setText(deviceResult.getAddress());
    }

    /**
     * Only ib_back is bound, and it closes the activity.
     */
    @OnClick({R.id.ib_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }
}
