/*
 * Drives a lock's settings screen under Robolectric against the server that AppHost starts and a
 * BleLockStandIn reached through the shadowed GATT and adapter. Each lock test goes through
 * settings(), which binds one lock both on the server and in BleLockStandIn, seeds the local
 * device list and BluDeviceResult, opens DeviceSettingActivity and can connect over BLE. The test
 * then taps a row by its label with DeviceTests.row and checks the result in the server store, on
 * BleLockStandIn or in the last toast. setUp turns the default Bluetooth adapter on before
 * AppHost.start and signs in, and each test gets its own host, which tearDown stops.
 */
package com.pelretra.belnevia.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.pelretra.belnevia.AppHost;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.bean.params.BindSensor2RCParams;
import com.pelretra.belnevia.bean.params.OperateParams;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.SettingResult;
import com.pelretra.belnevia.devices.nblock.SettingIpActivity;
import com.pelretra.belnevia.message.UnLockRequestRecordActivity;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.utils.DeviceUtil;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.btlib.bluetooth.BluetoothBinder;
import com.pelretra.btlib.utils.BluDeviceResult;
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
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * A lock's settings rows: its server address and LoRa key set over BLE (a malformed key refused),
 * the work mode switched, unbinding from the menu (on the server, remotely, and by a factory reset
 * over BLE for the RCBC17), and a Wi-Fi lock's remote-unlock requests and renaming.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowLockGatt.class, ShadowLockAdapter.class})
public class LockSettingRowsTest {
    private AppHost host;

    @Before
    public void setUp() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        host = AppHost.start();
        // Every test needs a signed-in user, because the binds and requests below send
        // UserUtil.getRCToken().
        DeviceTests.signIn(host.server.store, "2");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** My lock of the model, bound on the server and on the lock stand-in; its settings open. */
    private DeviceSettingActivity settings(String mac, String deviceid, String model, boolean connect) throws Exception {
        BindSensor2RCParams params = new BindSensor2RCParams();
        params.setMac(mac);
        params.setBtname(model + "-01");
        params.setBtpassword("135790");
        params.setBtopenpassword("01234567890123456789");
        // The lock is bound to DeviceTests.PHONE with the same Bluetooth and open passwords as
        // params, so the lock and the server record hold matching passwords.
        BleLockStandIn.add(mac, model + "-01", deviceid, model).bind(DeviceTests.PHONE, "135790", "01234567890123456789");
        DeviceResult device = DeviceTests.bind(deviceid, "nblock", model, params);
        // The bound device goes into both the local device list and BluDeviceResult before the
        // screen opens, so both hold the record the server returned.
        DeviceUtil.updateLocalDevice(device);
        BluDeviceResult.setDeviceResult(device);
        DeviceSettingActivity screen = host.open(DeviceSettingActivity.class, new Intent().putExtra("extra_data", device));
        // This row label only appears once the row list has been built, so waiting for it means
        // rows can be tapped.
        host.waitFor(() -> AppHost.screenText(screen).contains("修改备注"));
        // Only the tests that write to the lock (IP and LoRa, the RCBC17 reset) connect; the
        // server-only rows run with no BLE link.
        if (connect) {
            BluetoothBinder.getInstance(AppHost.app()).connectDevices(mac);
            host.waitFor(() -> BluetoothBinder.getInstance(AppHost.app()).isConnectedDevice(mac));
        }
        return screen;
    }

    @Test
    public void setsTheServerAddressAndTheLoraKeyOverBle() throws Exception {
        // An RCLRG11 lock, connected over BLE, since both settings below are written to the lock
        // itself.
        DeviceSettingActivity screen = settings("AA:BB:CC:DD:EE:05", "869000000000005", "RCLRG11", true);
        DeviceTests.row(screen, "设置IP地址");
        SettingIpActivity ip = host.waitForScreen(SettingIpActivity.class);
        ((EditText) ip.findViewById(R.id.ed_ip)).setText("10.0.0.300");
        ((EditText) ip.findViewById(R.id.ed_port)).setText("5683");
        host.click(ip, R.id.btn_submit);
        assertEquals("请输入正确的IP地址", AppHost.lastToast());
        ((EditText) ip.findViewById(R.id.ed_ip)).setText("10.0.0.2");
        host.click(ip, R.id.btn_submit);
        host.waitFor(ip::isFinishing);
        assertEquals("设置成功", AppHost.lastToast());

        DeviceTests.row(screen, "配置LORA");
        UpdateLORASettingActivity lora = host.waitForScreen(UpdateLORASettingActivity.class);
        // The LoRa page shows an id made from the device id with a leading 0: 869000000000005
        // becomes 0869000000000005, the value later found on the lock.
        assertTrue(AppHost.screenText(lora).contains("0869000000000005"));
        ((EditText) lora.findViewById(R.id.ed_lorakey)).setText("0123");
        host.click(lora, R.id.btn_submit);
        // The four-character key fails only after an attempt, so the test waits for the failure
        // toast; the 32-hex-digit key then succeeds and closes the page.
        host.waitFor(() -> "设置失败".equals(AppHost.lastToast()));
        ((EditText) lora.findViewById(R.id.ed_lorakey)).setText("0123456789abcdef0123456789abcdef");
        host.click(lora, R.id.btn_submit);
        host.waitFor(lora::isFinishing);
        assertEquals("设置成功", AppHost.lastToast());
        // The lock itself now holds the padded id and the full key.
        BleLockStandIn lock = BleLockStandIn.find("AA:BB:CC:DD:EE:05");
        assertEquals("0869000000000005", lock.getLoraId());
        assertEquals("0123456789abcdef0123456789abcdef", lock.getLoraKey());
    }

    @Test
    public void unbindsLocksFromTheMenuAndRemotely() throws Exception {
        // Unbinding from the menu opens a popup, and its unbind button is pressed through the
        // latest popup window.
        DeviceTests.row(settings("AA:BB:CC:DD:EE:01", "869000000000001", "RCNBG23", false), "解绑设备");
        shadowOf(AppHost.app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_unbind).performClick();
        // A menu unbind ends on the landlord home screen; the device must be gone both from the
        // server store and from the local list.
        host.waitForScreen(LandlordNewHomeActivity.class);
        assertNull(host.server.store.find("devices", "deviceid", "869000000000001"));
        assertFalse(DeviceUtil.deviceIsExit("869000000000001"));

        // A second lock is unbound remotely through the same popup button; the test waits for the
        // server record to vanish rather than for a screen.
        DeviceTests.row(settings("AA:BB:CC:DD:EE:02", "869000000000002", "RCNBG23", false), "远程解绑设备");
        shadowOf(AppHost.app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_unbind).performClick();
        host.waitFor(() -> host.server.store.find("devices", "deviceid", "869000000000002") == null);
        assertEquals("解绑成功...", AppHost.lastToast());
    }

    @Test
    public void switchesTheWorkModeOnTheServerAndRebuildsTheMenu() throws Exception {
        DeviceSettingActivity screen = settings("AA:BB:CC:DD:EE:01", "869000000000001", "RCNBG23", false);
        DeviceTests.row(screen, "切换门锁工作模式");
        // Switching the mode asks for confirmation first; nothing reaches the server until the
        // positive button is pressed.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定切换设备的工作模式吗？", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        host.waitFor(() -> "2".equals(host.server.store.find("devices", "deviceid", "869000000000001").get("workmode").getAsString()));
        // The adapter's private settings list is read by reflection; it is fetched once, so the
        // wait below relies on the adapter updating that same list when the menu is rebuilt.
        List<SettingResult> rows = ReflectionHelpers.getField(((ListView) screen.findViewById(R.id.lv_setting)).getAdapter(), "settings");
        host.waitFor(() -> "2".equals(rows.get(0).getValue()));
    }

    @Test
    public void anRcbc17IsResetToFactoryOverBleThenUnbound() throws Exception {
        // The RCBC17 is connected over BLE because its unbind resets the lock to factory settings
        // before the server record is removed.
        DeviceSettingActivity screen = settings("AA:BB:CC:DD:EE:06", "869000000000006", "RCBC17", true);
        DeviceTests.row(screen, "解绑设备");
        shadowOf(AppHost.app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_unbind).performClick();

        host.waitFor(() -> host.server.store.find("devices", "deviceid", "869000000000006") == null);
        // After the reset the lock has no admin phone, where settings() had bound
        // DeviceTests.PHONE.
        assertNull(BleLockStandIn.find("AA:BB:CC:DD:EE:06").getAdminPhone());
    }

    @Test
    public void aWifiLockShowsRemoteUnlockRequestsAndIsRenamed() throws Exception {
        // The Wi-Fi lock is bound with no BindSensor2RCParams; the nblock front door is bound only
        // so that opening it remotely files a request this lock's settings list.
        DeviceResult lock = DeviceTests.bind("860000000000007", "lock", "Wi-Fi门");
        BindSensor2RCParams front = new BindSensor2RCParams();
        front.setBtpassword("135790");
        front.setBtopenpassword("01234567890123456789");
        DeviceTests.bind("869000000000001", "nblock", "前门", front);
        OperateParams open = new OperateParams();
        open.setDeviceid("869000000000001");
        open.setType("nblock");
        open.setOperate("opendoor");
        open.setPassword("135790");
        open.setOpenpassword("01234567890123456789");
        // The open request goes straight through NetworkRequest and execute() blocks, so it is on
        // the server before the settings open.
        NetworkRequest.getMainInstance().operateDevice(UserUtil.getRCToken(), open).execute();
        DeviceSettingActivity screen = host.open(DeviceSettingActivity.class, new Intent().putExtra("extra_data", lock));
        host.waitFor(() -> AppHost.screenText(screen).contains("修改备注"));

        DeviceTests.row(screen, "远程开锁请求");
        UnLockRequestRecordActivity requests = host.waitForScreen(UnLockRequestRecordActivity.class);
        // Each request row shows the caller's phone and the name of the door that was opened, 前门
        // here.
        host.waitFor(() -> AppHost.screenText(requests).contains(DeviceTests.PHONE + " 远程开门：前门"));
        // Finishing the requests screen brings settings back to the front for the next row.
        requests.finish();

        DeviceTests.row(screen, "修改备注");
        UpdateDeviceNickNameActivity naming = host.waitForScreen(UpdateDeviceNickNameActivity.class);
        ((EditText) naming.findViewById(R.id.cet_lock_name)).setText("后门");
        host.click(naming, R.id.tv_save);
        host.waitFor(naming::isFinishing);
        // Nicknames are kept per user: the server's nickname object is keyed by the phone that set
        // it.
        assertEquals("后门", host.server.store.find("devices", "deviceid", "860000000000007")
                .getAsJsonObject("nickname").get(DeviceTests.PHONE).getAsString());
        // Saving closes only the naming page, leaving the settings screen in front.
        assertEquals(screen, host.current());
    }
}
