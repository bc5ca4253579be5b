/*
 * Walks the older add-device screens under Robolectric. The type list asks for location permission
 * and waits for a network fix, then opens the old scan screen. A code picked from the album sends
 * the flow to the Wi-Fi, gateway or LoRa page depending on the device, and the flow ends on the
 * naming screen. Tests set the phone's Wi-Fi and location through Robolectric shadows before the
 * screens read them, then check the result in the server store's devices and stock collections.
 */
package com.pelretra.belnevia.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.pelretra.belnevia.AppHost;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.utils.DeviceUtil;
import com.pelretra.lease.UpdateNickNameSuccessActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.time.Duration;

/**
 * The older add flow: a device type picked, location permission and a network fix, then the old
 * QR screen, which sends a Wi-Fi lock to its Wi-Fi page, a sensor to the gateway scan and a LoRa
 * lock to its LoRa page, each then searched for, bound and named on the old screens; what it
 * refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceByTypeTest {
    /**
     * Recreated in setUp and stopped in tearDown, so no store or screen state carries from one
     * test to the next.
     */
    private AppHost host;

    @Before
    public void setUp() {
        host = AppHost.start();
        DeviceTests.signIn(host.server.store, "2");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The phone's network location finds it here. */
    private static void locate(double longitude, double latitude) {
        // Pushes one fix through the shadow LocationManager to listeners on the network provider,
        // so the screen must already be listening; callers therefore call this only after
        // permission is granted.
        LocationManager locations = (LocationManager) AppHost.app().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLongitude(longitude);
        here.setLatitude(latitude);
        shadowOf(locations).simulateLocation(here);
    }

    private static void networkLocationOn() {
        LocationManager locations = (LocationManager) AppHost.app().getSystemService(Context.LOCATION_SERVICE);
        // Marks the network provider enabled; every test that goes through the type list calls
        // this before opening it.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    @Test
    public void picksATypeLocatesThePhoneAndAddsAWifiLock() throws Exception {
        // 5180 MHz lies in the 5 GHz band, which the Wi-Fi page must refuse further down.
        DeviceTests.onWifi("home-5", 5180);
        networkLocationOn();
        AddNewDeviceActivity types = host.open(AddNewDeviceActivity.class, new Intent());
        DeviceTests.tap(types, "智能门锁");
        // The tap only records a permission request: the test grants it in the shadow app, then
        // delivers the result by hand, with one grant for each of the two permissions asked.
        PermissionsRequest asked = shadowOf(types).getLastRequestedPermission();
        shadowOf(AppHost.app()).grantPermissions(asked.requestedPermissions);
        types.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // This fix comes after the grant and is what the stock record stores as gps at the end, in
        // longitude,latitude order.
        locate(113.3, 23.1);

        // A bare device number; the old scan screen sends this one to the Wi-Fi page.
        DeviceTests.pick(host, host.waitForScreen(QrCodeAddDevicesActivity.class), "860000000000007");
        ConfigWIFIActivity wifi = host.waitForScreen(ConfigWIFIActivity.class);
        assertTrue(AppHost.screenText(wifi).contains("home-5"));
        host.click(wifi, R.id.btn_submit);
        // The empty-password check runs first; the 5 GHz check comes next, on the filled-in form.
        assertEquals("密码不能为空", AppHost.lastToast());
        ((EditText) wifi.findViewById(R.id.ed_pwd)).setText("secret88");
        host.click(wifi, R.id.btn_submit);
        assertEquals("抱歉,不支持5G频段WIFI", AppHost.lastToast());
        DeviceTests.onWifi("home-2g", 2412);
        // After the switch to a 2412 MHz network, the broadcast makes the page reread the SSID,
        // and settle runs the main looper so the receiver has run before the text is read.
        wifi.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        host.settle();
        assertTrue(AppHost.screenText(wifi).contains("home-2g"));
        host.click(wifi, R.id.btn_submit);

        UpdateDeviceNickNameActivity naming = host.waitForScreen(UpdateDeviceNickNameActivity.class);
        ((EditText) naming.findViewById(R.id.cet_lock_name)).setText("书房门锁书房门锁书房门锁书房门锁书房门锁书");
        host.click(naming, R.id.tv_save);
        assertEquals("备注不能超过20字符", AppHost.lastToast());
        ((EditText) naming.findViewById(R.id.cet_lock_name)).setText("书房门锁");
        host.click(naming, R.id.tv_save);
        host.waitForScreen(UpdateNickNameSuccessActivity.class);

        JsonObject lock = host.server.store.find("devices", "deviceid", "860000000000007");
        assertEquals(DeviceTests.PHONE, lock.get("owner").getAsString());
        // The key joins the SSID and the password with &.
        assertEquals("home-2g&secret88", lock.get("key").getAsString());
        // Nicknames are kept per user, keyed by phone number.
        assertEquals("书房门锁", lock.getAsJsonObject("nickname").get(DeviceTests.PHONE).getAsString());
        assertEquals("113.3,23.1", host.server.store.find("stock", "deviceid", "860000000000007").get("gps").getAsString());
    }

    @Test
    public void theTypeListNeedsLocationPermissionButGoesOnWithoutAFix() {
        networkLocationOn();
        AddNewDeviceActivity types = host.open(AddNewDeviceActivity.class, new Intent());
        DeviceTests.tap(types, "智能门锁");
        PermissionsRequest asked = shadowOf(types).getLastRequestedPermission();
        // Denying both permissions only produces the location-permission toast.
        types.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("请打开定位权限", AppHost.lastToast());

        // No fix within 5 s: the last place saved (none yet, "0,0") does.
        shadowOf(AppHost.app()).grantPermissions(asked.requestedPermissions);
        DeviceTests.tap(types, "智能门锁");
        // No fix is simulated: idling the main looper for 6 s runs past the 5 s wait, so the scan
        // screen opens anyway.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        host.waitForScreen(QrCodeAddDevicesActivity.class);
    }

    @Test
    public void thePageTwinGoesOnToTheNewScannerOnceLocated() {
        networkLocationOn();
        shadowOf(AppHost.app()).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        // The fragment is hosted in a bare FragmentActivity built outside AppHost, so the finally
        // block tears that activity down itself; commitNow attaches the fragment before the taps.
        ActivityController<FragmentActivity> page = Robolectric.buildActivity(FragmentActivity.class).setup();
        page.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new AddNewDeviceFragment()).commitNow();
        try {
            host.settle();
            DeviceTests.tap(page.get(), "烟雾探测器");
            host.settle();
            // With permissions already granted the tap goes straight to waiting for a fix, and
            // this fix opens the new scanner rather than the old one.
            locate(113.3, 23.1);
            host.waitForScreen(QrCodeNewAddDevicesActivity.class);
        } finally {
            page.pause().stop().destroy();
        }
    }

    @Test
    public void addsASensorThroughTheGatewayItIsPairedWith() throws Exception {
        // The sensor still reaches the Wi-Fi page through its gateway, so a 2.4 GHz network is set
        // up front.
        DeviceTests.onWifi("home-2g", 2412);
        // A URL code carrying a did parameter routes to the gateway scan screen instead of a
        // configuration page.
        DeviceTests.pick(host, host.open(QrCodeAddDevicesActivity.class, new Intent()),
                "http://www.sandlacus.com/scan.html?did=SM000000000002");
        // The gateway's code arrives through the camera callback, not the album.
        DeviceTests.scan(host, host.waitForScreen(QrCodeAddGatwayActivity.class), "GW00000001");
        ConfigWIFIActivity wifi = host.waitForScreen(ConfigWIFIActivity.class);
        ((EditText) wifi.findViewById(R.id.ed_pwd)).setText("secret88");
        host.click(wifi, R.id.btn_submit);

        host.waitForScreen(UpdateDeviceNickNameActivity.class);
        // Stored under the lowercased id, although the code carried it in upper case.
        JsonObject sensor = host.server.store.find("devices", "deviceid", "sm000000000002");
        assertEquals("water", sensor.get("devicetype").getAsString());
        // For a sensor the key holds the gateway id, not Wi-Fi credentials.
        assertEquals("GW00000001", sensor.get("key").getAsString());
    }

    @Test
    public void addsALoraLockOnceItsKeyIsGiven() throws Exception {
        // This number routes to the LoRa page rather than the Wi-Fi one.
        DeviceTests.pick(host, host.open(QrCodeAddDevicesActivity.class, new Intent()), "860000000000009");
        ConfigLORAActivity lora = host.waitForScreen(ConfigLORAActivity.class);
        ((EditText) lora.findViewById(R.id.tv_loadid)).setText("0860000000000009");
        host.click(lora, R.id.btn_submit);
        // With the load id filled but the key empty, submit is refused with the empty-password
        // toast.
        assertEquals("密码不能为空", AppHost.lastToast());
        ((EditText) lora.findViewById(R.id.ed_lorakey)).setText("71f58153080336288d366c0439fd9bd8");
        host.click(lora, R.id.btn_submit);

        host.waitForScreen(UpdateDeviceNickNameActivity.class);
        JsonObject lock = host.server.store.find("devices", "deviceid", "860000000000009");
        assertEquals(DeviceTests.PHONE, lock.get("owner").getAsString());
        // The key joins the load id and the LoRa key with &.
        assertEquals("0860000000000009&71f58153080336288d366c0439fd9bd8", lock.get("key").getAsString());
    }

    @Test
    public void refusesADeviceAlreadyMineOrSomeoneElses() throws Exception {
        // Binds the lock on a second phone's account, then signs the usual user back in, so the
        // lock already has another owner.
        DeviceTests.signIn(host.server.store, "2", "13900000002");
        DeviceTests.bind("860000000000007", "lock", "Wi-Fi门");
        DeviceTests.signIn(host.server.store, "2");
        DeviceTests.pick(host, host.open(QrCodeAddDevicesActivity.class, new Intent()), "860000000000007");
        // Another owner's lock is refused with the toast saying an administrator already exists.
        host.waitFor(() -> "已存在管理员,请恢复出厂设置后再重试!".equals(AppHost.lastToast()));

        // The sensor is bound to this user and also written to the phone's local device table
        // before the scan.
        DeviceUtil.updateLocalDevice(DeviceTests.bind("sm000000000001", "smoke", "客厅烟感"));
        QrCodeAddDevicesActivity again = host.open(QrCodeAddDevicesActivity.class, new Intent());
        DeviceTests.pick(host, again, "http://www.sandlacus.com/scan.html?did=SM000000000001");
        host.waitFor(() -> "您已添加过此设备，如需重新绑定，请解绑该设备。".equals(AppHost.lastToast()));
        // After the already-added toast the scan screen finishes itself.
        assertTrue(again.isFinishing());
    }
}
