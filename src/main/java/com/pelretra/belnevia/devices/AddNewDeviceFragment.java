/*
 * Lists six device types and runs a fixed chain before scanning when any row is tapped. The click
 * goes to the permission dispatcher. arrowLocation then requires a network and a location mode
 * that is not off, starts a location request and shows a progress dialog. A found location is
 * saved as "longitude,latitude" and the QR scanner opens; on timeout the scanner still opens if a
 * location was saved earlier. The tracker lives in a field and its listener is removed in
 * onDestroy.
 */
package com.pelretra.belnevia.devices;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.common.design.MaterialDialog;
import com.google.zxing.integration.android.IntentIntegrator;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.adapter.AddNewDevicesAdapter;
import com.pelretra.belnevia.base.BaseFragment;
import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.location.MyLocationTracker;
import com.pelretra.belnevia.location.OnLocationListen;
import com.pelretra.belnevia.utils.DeviceUtil;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.custom_view.MyToast;
import com.pelretra.utils.NetUtil;

import fr.quentinklein.slt.LocationUtils;
import fr.quentinklein.slt.TrackerSettings;

/**
 * 添加设备（页面版）：选择设备类型后，检查定位权限、网络、定位开关，定位成功后打开扫码添加设备
 */
public class AddNewDeviceFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * deviceName and deviceImageId are parallel arrays: entry i of one goes with entry i of the
     * other, so adding or moving a type means editing both in the same order.
     */
    private String[] deviceName = {DeviceUtil.getDeviceName(DeviceUtil.DeviceType.LOCK), DeviceUtil.getDeviceName(DeviceUtil.DeviceType.SMOKE), DeviceUtil.getDeviceName(DeviceUtil.DeviceType.NBGATE), DeviceUtil.getDeviceName(DeviceUtil.DeviceType.INFRARED), DeviceUtil.getDeviceName(DeviceUtil.DeviceType.WATER), DeviceUtil.getDeviceName(DeviceUtil.DeviceType.WINDOW)};
    private int[] deviceImageId = {R.drawable.lock_icon, R.drawable.smoke_icon, R.drawable.guard_icon, R.drawable.infraredi_con, R.drawable.water_icon, R.drawable.window_icon};
    private MyLocationTracker locationTracker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_device_layout_fgm, container, false);
        ListView lvDevice = view.findViewById(R.id.lv_device);
        lvDevice.setAdapter(new AddNewDevicesAdapter(deviceName, deviceImageId));
        lvDevice.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationTracker != null) {
            locationTracker.removeLocationListen();
        }
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position is passed on, but the same checks run whichever type was tapped.
        AddNewDeviceFragmentPermissionsDispatcher.arrowLocationWithCheck(this, position);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the permission answer to the dispatcher so it can continue the pending request.
        AddNewDeviceFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    void arrowLocation(int position) {
        // Network is checked before location mode, so with both off the user is sent to general
        // settings first.
        if (!NetUtil.isNetWorkEnable(getContext())) {
            showSettingDialog(R.string.text_add_device_wifi_hint, Settings.ACTION_SETTINGS);
            return;
        }
        // If LOCATION_MODE cannot be read it defaults to OFF, which also sends the user to
        // location settings.
        if (Settings.Secure.getInt(requireContext().getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_OFF) == Settings.Secure.LOCATION_MODE_OFF) {
            showSettingDialog(R.string.text_add_dev_hint, Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            return;
        }
        if (locationTracker == null) {
            // The tracker is created on the first tap with the application context and reused on
            // later taps. It uses only the network and passive providers, times out after 5000 ms,
            // and asks for updates only after 200 m of movement.
            locationTracker = new MyLocationTracker(requireContext().getApplicationContext(),
                    new TrackerSettings()
                            .setUseGPS(false)
                            .setUseNetwork(true)
                            .setUsePassive(true)
                            .setTimeout(5 * 1000)
                            .setMetersBetweenUpdates(200));
        }
        // The listener is replaced on every call, so only the latest tap's callbacks run.
        locationTracker.setOnLocationListen(new OnLocationListen() {
            @Override
            public void onLocationFound(boolean isFound, Location location) {
                hideDialog();
                // Stops after the first answer, so this is a one-shot lookup rather than
                // continuous tracking.
                locationTracker.stopListening();
                if (isFound) {
                    // Longitude comes first; for example, 116.4 and 39.9 are saved as
                    // "116.4,39.9".
                    UserUtil.saveGps(location.getLongitude() + "," + location.getLatitude());
                    start();
                } else {
                    locationFailed("定位失败,稍后再试");
                }
            }

            @Override
            public void onTimeout() {
                locationTracker.stopListening();
                hideDialog();
                // Falls back to a location saved by an earlier successful lookup, so only a user
                // with no saved location is stopped here.
                if (!TextUtils.isEmpty(UserUtil.getGps())) {
                    start();
                } else {
                    locationFailed("定位超时,请重试");
                }
            }
        });
        showDialog("正在获取位置服务，请稍后");
        locationTracker.startListening();
    }

    private void locationFailed(String msg) {
        // If the network provider is disabled, the user is offered location settings; otherwise
        // msg is shown as a toast.
        if (!LocationUtils.isNetworkProviderEnabled(getContext())) {
            showSettingDialog(R.string.text_add_gps_net_hint, Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        } else {
            MyToast.show(getContext(), msg, false);
        }
    }

    /**
     * 打开扫码添加设备
     */
    private void start() {
        // forSupportFragment sends the scan result back to this fragment. The scan runs in
        // QrCodeNewAddDevicesActivity, accepts every format, uses camera 0 with orientation locked
        // and a beep, and keeps no barcode image.
        IntentIntegrator.forSupportFragment(this)
                .setCaptureActivity(QrCodeNewAddDevicesActivity.class)
                .setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES)
                .setPrompt("请将设备的二维码置于扫描框内")
                .setCameraId(0)
                .setOrientationLocked(true)
                .setBeepEnabled(true)
                .setBarcodeImageEnabled(false)
                .initiateScan();
    }

    void disArrowLocation() {
        MyToast.show(getContext(), "请打开定位权限", false);
    }

    void disArrowLocationNever() {
        MyToast.show(getContext(), "请打开定位权限", false);
    }

    private void showSettingDialog(int message, String action) {
        new MaterialDialog.Builder(requireContext())
                .setTitle(R.string.text_dialog_hint)
                .setCanceledOnTouchOutside(true)
                .setMessage(getString(message))
                .setCancelable(true)
                .setPositiveButton(R.string.text_go_setting, (dialog, which) -> {
                    // Opens the settings screen named by action, then closes the dialog.
                    startActivity(new Intent(action));
                    dialog.dismiss();
                    return false;
                })
                .setNegativeButton(R.string.text_cancel, (dialog, which) -> {
                    dialog.dismiss();
                    return false;
                })
                .show();
    }
}
