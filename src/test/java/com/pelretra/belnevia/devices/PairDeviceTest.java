/*
 * Runs the lock pairing flows end to end under Robolectric: a BleLockStandIn is added behind the
 * shadowed GATT and adapter, a pairing screen is opened with the lock's params or a picked QR
 * string, and the test waits for the naming screen the flow ends on. Success is checked on both
 * sides: the admin phone, passwords or Wi-Fi written to BleLockStandIn, and the owner, MAC and
 * passwords in the server's devices record. setUp turns the Bluetooth adapter on and signs in
 * before any test; the debug test signs in again with a third argument to change account.
 */
package com.pelretra.belnevia.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;


import com.google.gson.JsonObject;
import com.pelretra.belnevia.AppHost;
import com.pelretra.belnevia.AesActvity;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.bean.params.BindSensor2RCParams;
import com.pelretra.belnevia.bean.params.ScanDeviceParams;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.btlib.utils.BluDeviceResult;
import com.pelretra.standin.ble.BleLockStandIn;
import com.pelretra.standin.ble.ShadowLockAdapter;
import com.pelretra.standin.ble.ShadowLockGatt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Pairing locks over BLE (the lock stand-in): admin and passwords written to the lock, the lock
 * bound on the server, then named (names the code refuses); an AES lock added by QR code; a Wi-Fi
 * lock handed its Wi-Fi; the old LoRa and Wi-Fi pages; a lock found by the debug account's BLE
 * scan, and its AES page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowLockGatt.class, ShadowLockAdapter.class})
public class PairDeviceTest {
    // Used by the first test and as the already-bound lock in the debug test; the other tests use
    // their own addresses.
    private static final String MAC = "AA:BB:CC:DD:EE:01";
    private AppHost host;

    @Before
    public void setUp() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        host = AppHost.start();
        DeviceTests.signIn(host.server.store, "2");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void pairsAnNbLockOverBleAndNamesIt() throws Exception {
        // The lock is only added, not bound: the pairing flow is what writes the admin and
        // passwords to it.
        BleLockStandIn lock = BleLockStandIn.add(MAC, "RCNBG23-01", "869000000000001", "RCNBG23");
        // What the QR screen holds once the server has answered for the scanned lock.
        BluDeviceResult.setDeviceResult(NetworkRequest.getMainInstance()
                .getDeviceInfos(UserUtil.getRCToken(), "869000000000001", "nblock").execute().body().get(0));
        ScanDeviceParams params = new ScanDeviceParams();
        params.setDeviceType("nblock");
        params.setMac(MAC);
        params.setBtname("RCNBG23-01");
        params.setDevicemodel("RCNBG23");
        params.setNewpassword("135790");
        // Opening ScanningNewDeviceActivity runs the whole pairing: the lock gets the admin phone
        // and the new password, the server gets the binding, and the flow moves to the naming
        // screen.
        host.open(new Intent(AppHost.app(), ScanningNewDeviceActivity.class).putExtra("extra_data", params));

        host.waitFor(() -> host.current() instanceof UpdateDeviceNickNameNewActivity);
        // newpassword 135790 from the params ends up both as the lock's Bluetooth password and in
        // the server record.
        assertEquals(DeviceTests.PHONE, lock.getAdminPhone());
        assertEquals("135790", lock.getBtPassword());
        JsonObject device = host.server.store.find("devices", "deviceid", "869000000000001");
        assertEquals(DeviceTests.PHONE, device.get("owner").getAsString());
        assertEquals(MAC, device.get("mac").getAsString());
        assertEquals("135790", device.get("btpassword").getAsString());

        UpdateDeviceNickNameNewActivity naming = (UpdateDeviceNickNameNewActivity) host.current();
        // An empty name is refused with a toast.
        rename(naming, "");
        assertEquals("备注不能为空", AppHost.lastToast());
        // The name ends in a character outside the Basic Multilingual Plane, written as a
        // surrogate pair, which the naming page rejects as a special character.
        rename(naming, "前门\uD83D\uDE00");
        assertEquals("备注不能包含特殊字符", AppHost.lastToast());
        // Neither refused name reached the server: the nickname object is still empty.
        assertTrue(device.getAsJsonObject("nickname").entrySet().isEmpty());
        rename(naming, "前门");
        // device is the store object found above, so waiting on it sees the server's update.
        host.waitFor(() -> device.getAsJsonObject("nickname").has(DeviceTests.PHONE));
        assertEquals("前门", device.getAsJsonObject("nickname").get(DeviceTests.PHONE).getAsString());
    }

    /** An AES lock keys itself from its registration, as the app does, and speaks AES from then on. */
    @Test
    public void pairsAnAesLockAddedByQrCode() throws Exception {
        BleLockStandIn lock = BleLockStandIn.add("AA:BB:CC:DD:EE:03", "RCNBG74-01", "869000000000003", "RCNBG74");
        // The QR text holds the device id, the MAC without colons, the Bluetooth name and a
        // trailing 1, separated by &; the MAC matches AA:BB:CC:DD:EE:03 of the lock added above.
        DeviceTests.pick(host, host.open(QrCodeNewAddDevicesActivity.class, new Intent()), "869000000000003&AABBCCDDEE03&RCNBG74-01&1");
        host.waitForScreen(UpdateDeviceNickNameNewActivity.class);
        JsonObject device = host.server.store.find("devices", "deviceid", "869000000000003");
        assertEquals(DeviceTests.PHONE, device.get("owner").getAsString());
        // No password is given here, so whatever the lock ends up with must equal the server's
        // btpassword.
        assertEquals(lock.getBtPassword(), device.get("btpassword").getAsString());
        assertEquals(DeviceTests.PHONE, lock.getAdminPhone());
    }

    @Test
    public void pairsAWifiLockAndHandsItTheWifi() throws Exception {
        BleLockStandIn lock = BleLockStandIn.add("AA:BB:CC:DD:EE:04", "RCWFG11-01", "869000000000004", "RCWFG11");
        // DeviceTests.onWifi puts the phone on home-2g, which the Wi-Fi page prefills as the SSID.
        DeviceTests.onWifi("home-2g", 2412);
        DeviceTests.pick(host, host.open(QrCodeNewAddDevicesActivity.class, new Intent()), "869000000000004&AABBCCDDEE04&RCWFG11-01&1");
        LockConfigWIFINewActivity wifi = host.waitForScreen(LockConfigWIFINewActivity.class);
        assertEquals("home-2g", ((EditText) wifi.findViewById(R.id.tv_ssid)).getText().toString());
        host.click(wifi, R.id.btn_submit);
        // Submitting with no password is refused with a toast before anything goes to the lock.
        assertEquals("密码不能为空", AppHost.lastToast());
        ((EditText) wifi.findViewById(R.id.ed_pwd)).setText("secret88");
        host.click(wifi, R.id.btn_submit);

        host.waitForScreen(UpdateDeviceNickNameNewActivity.class);
        // The lock holds the prefilled SSID and the typed password and is paired to the signed-in
        // phone.
        assertEquals("home-2g", lock.getWifiSsid());
        assertEquals("secret88", lock.getWifiPassword());
        assertEquals(DeviceTests.PHONE, lock.getAdminPhone());
        assertEquals(DeviceTests.PHONE, host.server.store.find("devices", "deviceid", "869000000000004").get("owner").getAsString());
    }

    /** The lock pages that nothing opens yet lead to the old search screen with what they hold. */
    @Test
    public void theOldLockPagesPairThroughTheOldSearch() throws Exception {
        BleLockStandIn lora = BleLockStandIn.add("AA:BB:CC:DD:EE:05", "RCLRG11-01", "869000000000005", "RCLRG11");
        ScanDeviceParams params = params("AA:BB:CC:DD:EE:05", "RCLRG11-01", "RCLRG11");
        // The LoRa id and key travel in the params; the page shows the id and on submit writes
        // both to the lock.
        params.setLoraid("0869000000000005");
        params.setLorakey("2b892991d5c984ab34b953a546dd336c");
        LockConfigLORAActivity loraPage = host.open(LockConfigLORAActivity.class, new Intent().putExtra("extra_data", params));
        assertTrue(AppHost.screenText(loraPage).contains("0869000000000005"));
        host.click(loraPage, R.id.btn_submit);
        host.waitForScreen(UpdateDeviceNickNameActivity.class);
        // The LoRa page's id and key are read back from the lock's Wi-Fi SSID and password, which
        // is where BleLockStandIn reports them.
        assertEquals("0869000000000005", lora.getWifiSsid());
        assertEquals("2b892991d5c984ab34b953a546dd336c", lora.getWifiPassword());
        assertEquals(DeviceTests.PHONE, host.server.store.find("devices", "deviceid", "869000000000005").get("owner").getAsString());

        BleLockStandIn wifi = BleLockStandIn.add("AA:BB:CC:DD:EE:04", "RCWFG11-01", "869000000000004", "RCWFG11");
        DeviceTests.onWifi("home-2g", 2412);
        // The old Wi-Fi page gets only the base params and takes the SSID from the phone's Wi-Fi.
        LockConfigWIFIActivity wifiPage = host.open(LockConfigWIFIActivity.class,
                new Intent().putExtra("extra_data", params("AA:BB:CC:DD:EE:04", "RCWFG11-01", "RCWFG11")));
        ((EditText) wifiPage.findViewById(R.id.ed_pwd)).setText("secret88");
        host.click(wifiPage, R.id.btn_submit);
        // This page's end screen isn't awaited; the server record appearing marks the bind as
        // done.
        host.waitFor(() -> host.server.store.find("devices", "deviceid", "869000000000004") != null);
        assertEquals("home-2g", wifi.getWifiSsid());
        assertEquals(DeviceTests.PHONE, wifi.getAdminPhone());
    }

    @Test
    public void theDebugAccountRegistersALockFoundOverBle() throws Exception {
        // Signing in again with 13800000000 switches to the debug account; every later ownership
        // check expects that number instead of DeviceTests.PHONE.
        DeviceTests.signIn(host.server.store, "2", "13800000000");
        BindSensor2RCParams mine = new BindSensor2RCParams();
        mine.setMac(MAC);
        // A lock bound only on the server gives a settings screen, where the AES and BLE scan rows
        // are.
        DeviceResult front = DeviceTests.bind("869000000000001", "nblock", "前门", mine);
        BleLockStandIn found = BleLockStandIn.add("AA:BB:CC:DD:EE:02", "RCNBG23-02", "869000000000002", "RCNBG23");
        BluDeviceResult.setDeviceResult(front);
        DeviceSettingActivity settings = host.open(DeviceSettingActivity.class, new Intent().putExtra("extra_data", front));
        host.waitFor(() -> AppHost.screenText(settings).contains("修改备注"));

        DeviceTests.row(settings, "关于AES");
        AesActvity aes = host.waitForScreen(AesActvity.class);
        ((EditText) aes.findViewById(R.id.ed_key)).setText("869000000000001");
        ((EditText) aes.findViewById(R.id.ed_data)).setText("00112233445566778899aabbccddeeff");
        host.click(aes, R.id.btn_encrypt);
        String sealed = ((TextView) aes.findViewById(R.id.tv_result)).getText().toString();
        assertNotEquals("00112233445566778899aabbccddeeff", sealed.toLowerCase());
        ((EditText) aes.findViewById(R.id.ed_data)).setText(sealed);
        host.click(aes, R.id.btn_decrypt);
        assertEquals("00112233445566778899aabbccddeeff", ((TextView) aes.findViewById(R.id.tv_result)).getText().toString().toLowerCase());
        aes.finish();

        DeviceTests.row(settings, "扫描蓝牙");
        ScanBluetoothActivity scan = host.waitForScreen(ScanBluetoothActivity.class);
        host.waitFor(() -> AppHost.screenText(scan).contains("RCNBG23-02"));
        // Tapping the found lock's Bluetooth name pairs it: the lock's admin and the server's
        // owner become the debug number and its btname is recorded.
        DeviceTests.tap(scan, "RCNBG23-02");
        host.waitForScreen(UpdateDeviceNickNameActivity.class);
        assertEquals("13800000000", found.getAdminPhone());
        JsonObject device = host.server.store.find("devices", "deviceid", "869000000000002");
        assertEquals("13800000000", device.get("owner").getAsString());
        assertEquals("RCNBG23-02", device.get("btname").getAsString());
    }

    // Base params for the old pages: nblock type, the lock's MAC, Bluetooth name and model, and
    // new password 135790.
    private static ScanDeviceParams params(String mac, String btname, String model) {
        ScanDeviceParams params = new ScanDeviceParams();
        params.setDeviceType("nblock");
        params.setMac(mac);
        params.setBtname(btname);
        params.setDevicemodel(model);
        params.setNewpassword("135790");
        return params;
    }

    // Sets the name and taps save; the caller checks the outcome through the toast or the server
    // record.
    private void rename(UpdateDeviceNickNameNewActivity naming, String name) {
        ((EditText) naming.findViewById(R.id.cet_lock_name)).setText(name);
        host.click(naming, R.id.tv_save);
    }
}
