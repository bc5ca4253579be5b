/*
 * Lists six device types and, when one is tapped, prepares and launches a QR-code scan for adding
 * that device. A tap first goes through AddNewDeviceActivityPermissionsDispatcher, which calls
 * arrowLocation only once fine and coarse location permissions are held. arrowLocation then
 * checks, in order, for a usable network, for location services being on, and for a location fix.
 * A fix is saved through UserUtil, and start then opens the scanner with QrCodeAddDevicesActivity
 * as its capture screen. locationTracker is built on the first tap that gets that far and is
 * reused by later taps until onDestroy releases it.
 */
package com.pelretra.belnevia.devices;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.common.design.MaterialDialog;
import com.google.zxing.integration.android.IntentIntegrator;
import com.pelretra.custom_view.MyToast;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.adapter.AddNewDevicesAdapter;
import com.pelretra.belnevia.base.BaseActivity;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.location.MyLocationTracker;
import com.pelretra.belnevia.location.OnLocationListen;
import com.pelretra.belnevia.utils.DeviceUtil;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.utils.NetUtil;

import fr.quentinklein.slt.LocationUtils;
import fr.quentinklein.slt.TrackerSettings;

public class AddNewDeviceActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @BindView(R.id.lv_device)
    ListView lvDevice;

    /**
     * Display names in a fixed order. The adapter pairs this array with deviceImageId by index, so
     * a new device type needs an entry at the same position in both arrays.
     */
    private String[] deviceName = {DeviceUtil.getDeviceName(DeviceUtil.DeviceType.LOCK), DeviceUtil.getDeviceName(DeviceUtil.DeviceType.SMOKE), DeviceUtil.getDeviceName(DeviceUtil.DeviceType.NBGATE), DeviceUtil.getDeviceName(DeviceUtil.DeviceType.INFRARED), DeviceUtil.getDeviceName(DeviceUtil.DeviceType.WATER), DeviceUtil.getDeviceName(DeviceUtil.DeviceType.WINDOW)};
    /**
     * Icon for each entry of deviceName, at the same index.
     */
    private int[] deviceImageId = {R.drawable.lock_icon, R.drawable.smoke_icon, R.drawable.guard_icon, R.drawable.infraredi_con, R.drawable.water_icon, R.drawable.window_icon};
    /**
     * Stays null until arrowLocation passes its network and location checks for the first time.
     * After that the same tracker serves every later tap.
     */
    private MyLocationTracker locationTracker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_device_layout_aty, true);
        ButterKnife.bind(this);
        // The adapter receives both parallel arrays, so they must keep the same length.
        lvDevice.setAdapter(new AddNewDevicesAdapter(deviceName, deviceImageId));
        lvDevice.setOnItemClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tracker is null if the user never got past the permission or settings checks, so
        // there is nothing to release in that case.
        if (locationTracker != null) {
            locationTracker.removeLocationListen();
        }
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        // No presenter is used. This screen runs the whole flow itself.
        return null;
    }

    @OnClick({R.id.ib_back})
    public void onViewClicked() {
        finish();
    }

    /**
     * Every row takes the same permission-gated path. The tapped position is passed along to the
     * dispatcher and then to arrowLocation.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //判断是否开启了wifi，已经gps的情况,最后决定是否需要返回扫描测
        AddNewDeviceActivityPermissionsDispatcher.arrowLocationWithCheck(this, position);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This forwarding is required. Without it, a first-time grant would never reach the
        // pending request, and arrowLocation would not run after the system permission dialog.
        AddNewDeviceActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * The checks run in a fixed order: network, then location services, then a fix. Each failed
     * check shows a settings dialog and returns, so the user has to tap a row again after changing
     * settings.
     */
    void arrowLocation(int position) {
        if (!NetUtil.isNetWorkEnable(getApplicationContext())) {
            showSettingWIFIDialog();
            return;
        }

        if (!isLocationEnabled()) {
            showSettingGPSDialog();
            return;
        }

        if (locationTracker == null) {
            // Only the network and passive providers are used, with GPS turned off. A fix must
            // arrive within 5 * 1000 = 5000 ms or onTimeout runs. Updates are limited to moves of
            // 200 metres.
            TrackerSettings trackerSettings =
                    new TrackerSettings()
                            .setUseGPS(false)
                            .setUseNetwork(true)
                            .setUsePassive(true)
                            .setTimeout(5 * 1000)
                            .setMetersBetweenUpdates(200);
            locationTracker = new MyLocationTracker(getApplicationContext(), trackerSettings);
        }

        // The listener is replaced on every call, so only the callbacks from the latest tap act on
        // the result.
        locationTracker.setOnLocationListen(new OnLocationListen() {
            @Override
            public void onLocationFound(boolean isFound, Location location) {
                hideDialog();
                // Listening stops on the first result, so one fix leads to at most one scan
                // launch.
                locationTracker.stopListening();
                if (isFound) {
                    // Stored as "longitude,latitude", longitude first. For example, longitude
                    // 116.4 and latitude 39.9 are saved as "116.4,39.9".
                    UserUtil.saveGps(location.getLongitude() + "," + location.getLatitude());
                    start();
                } else {
                    // The tracker relies on the network provider. When that provider is off, the
                    // user is sent to location settings; otherwise a failure toast is shown.
                    if (!LocationUtils.isNetworkProviderEnabled(AddNewDeviceActivity.this)) {
                        showSettingGPSOfNetDialog();
                    } else {
                        MyToast.show(getApplicationContext(), "定位失败,稍后再试", false);
                    }
                }
            }

            @Override
            public void onTimeout() {
                locationTracker.stopListening();
                hideDialog();
                // A timeout still leads to the scan if a location was saved by an earlier fix.
                // Only when nothing has been saved does it fall back to the settings dialog or a
                // timeout toast.
                if (!TextUtils.isEmpty(UserUtil.getGps())) {
                    start();
                } else {
                    if (!LocationUtils.isNetworkProviderEnabled(AddNewDeviceActivity.this)) {
                        showSettingGPSOfNetDialog();
                    } else {
                        MyToast.show(getApplicationContext(), "定位超时,请重试", false);
                    }
                }
            }
        });
        // The progress dialog is shown before listening starts, and both onLocationFound and
        // onTimeout hide it.
        showDialog("正在获取位置服务，请稍后");
        locationTracker.startListening();
    }

    /**
     * Configures the ZXing IntentIntegrator to scan any code type with camera 0 and a locked
     * orientation. The beep is on and no barcode image is kept. initiateScan starts the capture
     * screen for a result.
     */
    public void start() {
        try {
            IntentIntegrator integrator = new IntentIntegrator(this);
            integrator.setCaptureActivity(QrCodeAddDevicesActivity.class);
            integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);

            integrator.setPrompt("请将设备的二维码置于扫描框内");
            integrator.setCameraId(0);
            integrator.setOrientationLocked(true);
            integrator.setDesiredBarcodeFormats();
            integrator.setBeepEnabled(true);
            integrator.setBarcodeImageEnabled(false);
            integrator.initiateScan();
        } catch (Exception e) {

        }
    }

    /**
     * Called by the dispatcher when the permission is denied but the system would still show a
     * rationale. The user can tap again to be asked again.
     */
    void disArrowLocation() {
        MyToast.show(this, "请打开定位权限", false);
    }

    /**
     * Called by the dispatcher when the permission is denied and no rationale would be shown. It
     * shows the same toast as disArrowLocation.
     */
    void disArrowLocationNever() {
        MyToast.show(this, "请打开定位权限", false);
    }

    /**
     * From KitKat on, any LOCATION_MODE other than OFF counts as enabled, and a missing setting
     * counts as disabled. On older versions, location is enabled when the allowed-providers string
     * is non-empty.
     */
    public boolean isLocationEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                int mode = Settings.Secure.getInt(this.getContentResolver(), Settings.Secure.LOCATION_MODE);
                return mode != Settings.Secure.LOCATION_MODE_OFF;

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            String locationProviders = Settings.Secure.getString(this.getContentResolver(),
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * Shown when NetUtil reports no usable network. The positive button opens the general system
     * settings screen, not a Wi-Fi-specific page.
     */
    void showSettingWIFIDialog() {
        new MaterialDialog.Builder(this)
                .setTitle(R.string.text_dialog_hint)
                .setCanceledOnTouchOutside(true)
                .setMessage(getString(R.string.text_add_device_wifi_hint))
                .setCancelable(true)
                .setPositiveButton(R.string.text_go_setting, new MaterialDialog.OnClickListener() {
                    @Override
                    public boolean onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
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
                })
                .show();
    }

    /**
     * Shown when isLocationEnabled returns false. The positive button opens the location source
     * settings.
     */
    private void showSettingGPSDialog() {
        new MaterialDialog.Builder(this)
                .setTitle(R.string.text_dialog_hint)
                .setCanceledOnTouchOutside(true)
                .setMessage(getString(R.string.text_add_dev_hint))
                .setCancelable(true)
                .setPositiveButton(R.string.text_go_setting, new MaterialDialog.OnClickListener() {
                    @Override
                    public boolean onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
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
                })
                .show();
    }

    /**
     * Shown after a failed fix, or a timeout with no saved location, while the network location
     * provider is off. The positive button opens the location source settings.
     */
    private void showSettingGPSOfNetDialog() {
        new MaterialDialog.Builder(this)
                .setTitle(R.string.text_dialog_hint)
                .setCanceledOnTouchOutside(true)
                .setMessage(getString(R.string.text_add_gps_net_hint))
                .setCancelable(true)
                .setPositiveButton(R.string.text_go_setting, new MaterialDialog.OnClickListener() {
                    @Override
                    public boolean onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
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
                })
                .show();
    }


}
