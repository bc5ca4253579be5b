/*
 * Runs TY lock flows on a lock that setUp adds through the QR screen. setUp registers the lock,
 * adds a binder listener that tracks the link state, adds a lifecycle callback that advances the
 * clock on the scanning screen, then picks the QR payload, names the lock and fetches its
 * DeviceResult from the server. Tests open the lock from either home page or from the door screen,
 * enrol and rename credentials, and change the Wi-Fi over BLE; one test checks the XOR helper on
 * its own. The host, the lock, the device and the linked flag are shared by setUp and the tests.
 */
package com.pelretra.belnevia.devices.nblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelretra.belnevia.AppHost;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.bean.params.OperateParams;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.devices.DeviceSettingActivity;
import com.pelretra.belnevia.devices.DeviceTests;
import com.pelretra.belnevia.devices.EnteringSuccessActivity;
import com.pelretra.belnevia.devices.QrCodeNewAddDevicesActivity;
import com.pelretra.belnevia.devices.ScanningNewDeviceActivity;
import com.pelretra.belnevia.devices.TYUpdateWIFISettingActivity;
import com.pelretra.belnevia.devices.UpdateDeviceNickNameNewActivity;
import com.pelretra.belnevia.netcore.NetworkRecordlist;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.btlib.bluetooth.BluetoothBinder;
import com.pelretra.btlib.bluetooth.TYBlueDataUtils;
import com.pelretra.lease.UpdateNickNameSuccessActivity;
import com.pelretra.lease.home.LandlordHomeActivity;
import com.pelretra.lease.home.LandlordNewHomeActivity;
import com.pelretra.standin.ble.BleLockStandIn;
import com.pelretra.standin.ble.ShadowLockAdapter;
import com.pelretra.standin.ble.ShadowLockGatt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A TY lock (RCWFT10) added by QR code: opened from the old home's lock page and from the door
 * screen over the new home's, a fingerprint enrolled on it, a credential edited, its Wi-Fi changed
 * over BLE from the lock page's settings (an empty name refused), and an authentication with a
 * random it no longer holds refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowLockGatt.class, ShadowLockAdapter.class})
public class TyLockTest {
    private static final String MAC = "AA:BB:CC:DD:EE:10";
    private static final String TY = "6c01a2b3c4d5e6f7";
    // Supplies the started host and the tap-by-text helper used on the settings screen.
    private final LockTests tests = new LockTests();
    private AppHost host;
    private BleLockStandIn lock;
    private DeviceResult device;
    // True from a notify whose what is 4 until one whose what is 5; the fingerprint test waits on
    // it.
    private final AtomicBoolean linked = new AtomicBoolean();

    @Before
    public void setUp() throws Exception {
        tests.start();
        host = tests.host;
        lock = BleLockStandIn.add(MAC, "RCWFT10-01", TY, "RCWFT10");
        AtomicBoolean paired = new AtomicBoolean();
        BluetoothBinder.getInstance(AppHost.app()).addNotifyListener(notify -> {
            // Trace: a what of 4 sets true; afterwards any what other than 5 keeps it true; a 5
            // clears it; before any 4 it stays false.
            linked.set(notify.what == 4 || linked.get() && notify.what != 5);
            // Set only by a 4 and never cleared, so the assert after naming knows pairing happened
            // at some point.
            if (notify.what == 4) paired.set(true);
        });
        // The lock answers a scan 100 ms on: that time passes as the search screen shows, before
        // the server's answers can take the user on to naming the lock.
        AppHost.app().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                if (activity instanceof ScanningNewDeviceActivity) ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            }
            public void onActivityCreated(Activity activity, Bundle state) {}
            public void onActivityStarted(Activity activity) {}
            public void onActivityPaused(Activity activity) {}
            public void onActivityStopped(Activity activity) {}
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
            public void onActivityDestroyed(Activity activity) {}
        });
        // added by QR code: bound on the server, reached over BLE by its id, then named
        DeviceTests.pick(host, host.open(QrCodeNewAddDevicesActivity.class, new Intent()), TY + "&AABBCCDDEE10&RCWFT10-01&1");
        UpdateDeviceNickNameNewActivity naming = host.waitForScreen(UpdateDeviceNickNameNewActivity.class);
        // By the time the naming screen shows, the app has already paired over BLE.
        assertTrue(paired.get());
        // The server holds the MAC in colon form, the same as MAC, although the QR code carried
        // bare hex.
        assertEquals(MAC, server().get("mac").getAsString());
        ((TextView) naming.findViewById(R.id.cet_lock_name)).setText("大门");
        host.click(naming, R.id.tv_save);
        host.waitForScreen(UpdateNickNameSuccessActivity.class);
        // Nicknames are kept in a map keyed by the user's phone number.
        assertEquals("大门", server().getAsJsonObject("nickname").get(DeviceTests.PHONE).getAsString());
        // The first result of the info query is the device that the tests pass in their extras.
        device = NetworkRequest.getMainInstance().getDeviceInfos(UserUtil.getRCToken(), TY, "nblock").execute().body().get(0);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The old home's lock page (a landlord of the old kind) opens a TY lock itself. */
    @Test
    public void opensFromTheLockPage() {
        // Saved before launch, so launch opens LandlordHomeActivity rather than the new home.
        UserUtil.saveUserType("1");
        host.launch();
        Activity home = host.waitForScreen(LandlordHomeActivity.class);
        home.findViewById(R.id.rb_control).performClick();
        host.waitFor(() -> home.findViewById(R.id.iv_sensor_status) != null);

        // The tap wakes the link: scan, connect, authenticate, open.
        host.click(home, R.id.iv_sensor_status);
        // The first open must happen after a single tap.
        host.waitFor(() -> lock.getOpenedCount() == 1);
        // Then the status icon changes to an animation.
        host.waitFor(() -> ((ImageView) home.findViewById(R.id.iv_sensor_status)).getDrawable() instanceof AnimationDrawable);
        assertEquals(1, lock.getOpenedCount());
    }

    /** The new home's lock page leaves a TY lock's packets to the door screen opened over it. */
    @Test
    public void theDoorScreenOverTheLockPageOpensOnceATap() {
        lockPage();
        // Two rounds: each door screen opens the door once and finishes, so the count equals the
        // round number.
        for (int opened = 1; opened <= 2; opened++) {
            BleOpenDoorActivity door = host.open(BleOpenDoorActivity.class, new Intent().putExtra("extra_data", device));
            host.waitFor(() -> AppHost.screenText(door).contains("蓝牙已连，可开门"));
            host.click(door, R.id.iv_sensor_status);
            host.waitFor(door::isFinishing);
            assertEquals(opened, lock.getOpenedCount());
        }
    }

    @Test
    public void aFingerprintReadOnTheLockIsEnrolled() {
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PasswordListActivity list = host.open(PasswordListActivity.class,
                new Intent().putExtra("extra_data", device).putExtra("extra_data2", "fingerprint"));
        host.click(list, R.id.ib_add);
        TYAddFingerprintActivity add = host.waitForScreen(TYAddFingerprintActivity.class);
        ((TextView) add.findViewById(R.id.ed_name)).setText("老王");
        host.click(add, R.id.btn_invite);
        TYEnterFingerprintActivity enter = host.waitForScreen(TYEnterFingerprintActivity.class);
        // the screen says "connected" once it starts scanning: the tap waits for the link itself
        host.waitFor(linked::get);
        // The connected hint must already show by the time the link is up.
        assertTrue(AppHost.screenText(enter).contains("蓝牙已连接，请点击开始"));
        host.click(enter, R.id.id_next);

        EnteringSuccessActivity done = host.waitForScreen(EnteringSuccessActivity.class);
        // The lock holds a single credential, the template; the server keeps the same data in a
        // file whose id is the uuid key of the fingerprint map.
        String template = lock.getCredentials().keySet().iterator().next();
        JsonObject fingerprints = server().getAsJsonObject("fingerprintpassword");
        assertEquals(1, fingerprints.size());
        String uuid = fingerprints.keySet().iterator().next();
        assertEquals("老王", fingerprints.getAsJsonObject(uuid).get("nickname").getAsString());
        assertEquals(template, host.server.store.find("files", "fileid", uuid).get("data").getAsString());

        // A rename names it by its passwordid: it stays the one fingerprint.
        host.click(done, R.id.id_next);
        host.waitFor(() -> host.current() instanceof PasswordListActivity && AppHost.screenText(host.current()).contains("老王"));
        // Taps the edit button of the row that shows the nickname.
        host.click(editOf(host.current().getWindow().getDecorView(), "老王"));
        TYUpdatePasswordActivity edit = host.waitForScreen(TYUpdatePasswordActivity.class);
        ((TextView) edit.findViewById(R.id.ed_name)).setText("老王的");
        host.click(edit, R.id.btn_invite);
        host.waitFor(() -> "老王的".equals(fingerprints.getAsJsonObject(uuid).get("nickname").getAsString()));
        assertEquals(1, fingerprints.size());
    }

    @Test
    public void anEditChangesThatCredentialOnly() throws Exception {
        addPin("123456", "甲");
        addPin("654321", "乙");
        PasswordListActivity list = host.open(PasswordListActivity.class,
                new Intent().putExtra("extra_data", device).putExtra("extra_data2", "digital"));
        host.waitFor(() -> AppHost.screenText(list).contains("甲") && AppHost.screenText(list).contains("乙"));

        host.click(editOf(list.getWindow().getDecorView(), "乙"));
        TYUpdatePasswordActivity edit = host.waitForScreen(TYUpdatePasswordActivity.class);
        ((TextView) edit.findViewById(R.id.ed_name)).setText("乙的");
        host.click(edit, R.id.btn_invite);
        // Waits only for the result dialog; the server is read straight after it.
        host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());

        JsonObject pins = server().getAsJsonObject("digitalpassword");
        // Both PINs remain, and only the edited one has a new nickname.
        assertEquals(2, pins.size());
        assertEquals("乙的", pins.getAsJsonObject("654321").get("nickname").getAsString());
        assertEquals("甲", pins.getAsJsonObject("123456").get("nickname").getAsString());
    }

    @Test
    public void aWholeSixteenByteBlockIsXoredWithTheSessionKey() {
        // sealed[0] must be 16, and each later byte must be the data byte XOR the key byte at the
        // same index; for example '0' (0x30) ^ 'f' (0x66) = 0x56.
        byte[] key = "fedcba9876543210".getBytes();
        byte[] data = "0123456789abcdef".getBytes();
        NetworkRecordlist.getInstance().setAeskey(key);
        byte[] sealed = TYBlueDataUtils.getXor2(data);
        assertEquals(16, sealed[0]);
        for (int i = 0; i < 16; i++) {
            assertEquals((byte) (data[i] ^ key[i]), sealed[i + 1]);
        }
    }

    @Test
    public void theLockTakesTheNewWifiAndRefusesAStaleAuthentication() {
        host.click(lockPage(), R.id.ib_setting);
        DeviceSettingActivity settings = host.waitForScreen(DeviceSettingActivity.class);
        // a door screen opened and left: it no longer answers the lock
        host.click(host.open(BleOpenDoorActivity.class, new Intent().putExtra("extra_data", device)), R.id.ib_back);
        TYUpdateWIFISettingActivity wifi = wifiScreen(settings);
        // An empty SSID is refused with a toast before anything is sent.
        submit(wifi, "", "secret88");
        assertEquals("wifi名称不能为空", AppHost.lastToast());
        // The lock woke again since the screen connected: the random the app holds is old.
        lock.newRandom();
        // Authentication fails against the new random: the lock keeps no SSID, and the screen
        // stays open.
        submit(wifi, "home-5", "secret88");
        // the lock's answer handled (the app marks an authentication sent with 0, answered with 1)
        host.waitFor(() -> NetworkRecordlist.getInstance().getIms() == 1);
        assertNull(lock.getWifiSsid());
        assertFalse(wifi.isFinishing());

        // Finishing and reopening the screen makes a fresh connection, and this time the submit
        // succeeds.
        wifi.finish();
        TYUpdateWIFISettingActivity again = wifiScreen(host.waitForScreen(DeviceSettingActivity.class));
        submit(again, "home-5", "secret88");
        host.waitFor(again::isFinishing);
        assertEquals("home-5", lock.getWifiSsid());
        assertEquals("secret88", lock.getWifiPassword());
        assertTrue(ShadowToast.showedToast("设置成功"));
        // None of these steps opens the door.
        assertEquals(0, lock.getOpenedCount());
    }

    /** The new home's page of the lock, from the program's start. */
    private LandlordNewHomeActivity lockPage() {
        // Starts from the launcher, with the user type setUp left, which leads to
        // LandlordNewHomeActivity.
        host.launch();
        LandlordNewHomeActivity home = host.waitForScreen(LandlordNewHomeActivity.class);
        home.findViewById(R.id.rb_control).performClick();
        // The settings button only exists once the control tab has loaded the lock.
        host.waitFor(() -> home.findViewById(R.id.ib_setting) != null);
        return home;
    }

    private TYUpdateWIFISettingActivity wifiScreen(DeviceSettingActivity settings) {
        LockTests.tap(settings, "配置WIFI");
        TYUpdateWIFISettingActivity wifi = host.waitForScreen(TYUpdateWIFISettingActivity.class);
        // The screen must report its BLE link before a submit can reach the lock.
        host.waitFor(() -> AppHost.screenText(wifi).contains("蓝牙连接成功"));
        return wifi;
    }

    private void submit(TYUpdateWIFISettingActivity wifi, String ssid, String password) {
        ((TextView) wifi.findViewById(R.id.tv_ssid)).setText(ssid);
        ((TextView) wifi.findViewById(R.id.ed_pwd)).setText(password);
        host.click(wifi, R.id.btn_submit);
    }

    /** A PIN added remotely, as another client of the server would. */
    private void addPin(String pin, String nickname) throws Exception {
        // Same values as CredentialsTest.operate, with the id and type fixed to this lock.
        OperateParams params = new OperateParams();
        params.setDeviceid(TY);
        params.setType("nblock");
        params.setOperate("remoteadddigitalpassword");
        params.setPassword(pin);
        params.setNickname(nickname);
        params.setStarttime("0");
        params.setEndtime("1099511627775");
        params.setLooptime("0");
        params.setTimes("255");
        assertTrue(NetworkRequest.getMainInstance().operateDevice(UserUtil.getRCToken(), params).execute().isSuccessful());
    }

    /** The edit button of the list row that shows the text. */
    private static View editOf(View view, String text) {
        // On the matching label, climbs ancestors until one contains an R.id.edit view (the row)
        // and returns that row's edit button. Unlike CredentialsTest.find, it does not skip hidden
        // views.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            while (view.findViewById(R.id.edit) == null) view = (View) view.getParent();
            return view.findViewById(R.id.edit);
        }
        // Depth-first in child order; the first match found wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = editOf(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private JsonObject server() {
        // Reads the server's device record again on each call.
        return host.server.store.find("devices", "deviceid", TY);
    }
}
