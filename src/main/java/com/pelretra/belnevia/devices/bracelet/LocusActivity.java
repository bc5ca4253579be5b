/*
 * Shows a device's position on an AMap map, with start and end times taken from the device record.
 * onCreate reads the device from the intent, swaps in the stored database row when one exists and
 * forwards onCreate to the MapView. It then fills the time labels and adds a marker at the parsed
 * gps position, with the camera zoomed to 18. The MapView also receives the activity's resume,
 * pause and destroy calls.
 */
package com.pelretra.belnevia.devices.bracelet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.EnclosureResult;
import com.pelretra.belnevia.database.DaoManager;
import com.pelretra.belnevia.database.DeviceResultDao;
import com.pelretra.belnevia.devices.bracelet.presenter.EnclosurePresenter;
import com.pelretra.log.LgUtil;
import com.pelretra.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;

public class LocusActivity extends BaseActivity {

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return (P) new EnclosurePresenter();
    }

    public static final String TAG = "LocusActivity";
    @BindView(R.id.map)
    MapView map;
    @BindView(R.id.tv_start_time)
    TextView tvStart;
    @BindView(R.id.tv_end_time)
    TextView tvEnd;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    private MapView mMapView = null;
    private AMap aMap;
    private ArrayList<EnclosureResult> results = new ArrayList<>();
    private MarkerOptions markerOption;
    private String longitude;
    private String latitude;
    private DeviceResult deviceResult;
    private String deviceid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bracelet_locus_layout, true, ContextCompat.getColor(LocusActivity.this,
                R.color.color_title_bar));
        ButterKnife.bind(this);
        // The intent must carry "extra_data"; without it deviceResult is null and reading its
        // device id throws NullPointerException. unique() also throws if more than one stored row
        // has that id.
        deviceResult = getIntent().getParcelableExtra("extra_data");
        // The intent copy supplies the id; the stored row replaces it. With no stored row, the
        // intent copy is kept.
        DeviceResult deviceResultDaoUnique = DaoManager.getInstance().getDaoSession().getDeviceResultDao().queryBuilder
                ().where(DeviceResultDao.Properties.Deviceid.eq(deviceResult.getDeviceid())).unique();
        if (deviceResultDaoUnique != null) {
            deviceResult = deviceResultDaoUnique;
        }
        LgUtil.d(TAG, "deviceResult  == " + new Gson().toJson(deviceResult));
        // Read after the swap, so it comes from the stored row whenever one exists.
        deviceid = deviceResult.getDeviceid();
        mMapView = map;
        // The MapView needs this onCreate call before its map is fetched and markers are added.
        mMapView.onCreate(savedInstanceState);
        aMap = mMapView.getMap();
        initView();
        addMarkersToMap();

    }

    private void addMarkersToMap() {
        String gps = deviceResult.getGps();
        LgUtil.d(TAG, "gps  == " + new Gson().toJson(gps));
        // gps must be two comma-separated numbers; an empty value or a missing comma adds no
        // marker, and a non-number throws and ends onCreate. The second value is passed to LatLng
        // as latitude and the first as longitude: "a,b" gives LatLng(b, a).
        if (TextUtils.isEmpty(gps) || gps.split("\\,").length < 2) {
            return;
        }
        // Parts after the second are ignored: "1,2,3" uses 1 and 2.
        String[] leftarr = gps.split("\\,");
        double lat = Double.parseDouble(leftarr[0]);
        latitude = leftarr[0];
        longitude = leftarr[1];
        double lon = Double.parseDouble(leftarr[1]);
        LatLng latLng = new LatLng(lon, lat);
        // A fixed, non-draggable marker whose info window opens at once. z-index 1000 keeps it
        // above lower-indexed overlays, and zoom 18 gives a closer view than the 16 in
        // QueryLocationActivity.
        markerOption = new MarkerOptions()
                .position(latLng)
                .draggable(false)
                .title("当前位置")
                .setInfoWindowOffset(-5, -40);
        Marker marker = aMap.addMarker(markerOption);
        marker.setZIndex(1000);
        marker.showInfoWindow();
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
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
     * The map is destroyed before super.onDestroy and with no null check, so this needs onCreate
     * to have assigned mMapView.
     */
    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }


    @OnClick({R.id.ib_back, R.id.tv_cancle})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }

    /**
     * Both times are stored as seconds; appending "000" turns them into milliseconds for Date, so
     * "1234567890" becomes 1234567890000. An empty value leaves its label unchanged, and text that
     * is not digits throws NumberFormatException.
     */
    private void initView() {
        tvTitle.setText("历史轨迹");
        if (!TextUtils.isEmpty(deviceResult.getTemperaturetime())) {
            String temperaturetime = deviceResult.getTemperaturetime().concat("000");
            Date date = new Date(Long.parseLong(temperaturetime));
            String toTime = DateUtil.dateToString(date, DateUtil.DatePattern.ALL_TIME);
            tvStart.setText(String.format("开始时间 ： %s", toTime));
        }
        if (!TextUtils.isEmpty(deviceResult.getLastlogin())) {
            String lastlogin = deviceResult.getLastlogin().concat("000");
            Date date = new Date(Long.parseLong(lastlogin));
            String toTime = DateUtil.dateToString(date, DateUtil.DatePattern.ALL_TIME);
            tvEnd.setText(String.format("结束时间 ： %s", toTime));
        }
    }
}
