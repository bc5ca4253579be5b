/*
 * Checks a device's settings menu for a BLE-capable NB lock and for a plain sensor. ShadowLockGatt
 * and ShadowLockAdapter replace the Bluetooth GATT and adapter, so BluetoothBinder can connect to
 * the lock registered with BleLockStandIn. lock() binds that lock on the server and registers it
 * over BLE with the same data, settings() opens the menu for a device, and rows() reads the menu's
 * titles through its adapter. The tests cover each device's row set, deleting a sensor, the
 * remote-open log and reading the SIM number.
 */
package com.pelretra.belnevia.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelretra.belnevia.AppHost;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.bean.params.BindSensor2RCParams;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.utils.DeviceUtil;
import com.pelretra.btlib.bluetooth.BluetoothBinder;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A device's settings menu: the rows of an NB lock and of a sensor; deleting a sensor; remote open;
 * reading the lock's SIM number over BLE.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowLockGatt.class, ShadowLockAdapter.class})
public class DeviceSettingTest {
    private static final String MAC = "AA:BB:CC:DD:EE:01";
    // lock() uses this MAC and device number both for the BLE registration and for the server
    // binding, so the menu's BLE actions reach the lock the server knows.
    private static final String LOCK = "869000000000001";
    private AppHost host;

    @Before
    public void setUp() {
        // Bluetooth is switched on before AppHost starts, so it is already enabled when the app
        // starts.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        host = AppHost.start();
        DeviceTests.signIn(host.server.store, "2");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** My NB lock, bound on the server and on the lock stand-in. */
    private DeviceResult lock() throws Exception {
        BindSensor2RCParams params = new BindSensor2RCParams();
        params.setMac(MAC);
        params.setBtname("RCNBG23-01");
        params.setBtpassword("135790");
        // The same name, password and open password are given to the server binding here and to
        // the BLE lock below.
        params.setBtopenpassword("01234567890123456789");
        // Registers the lock under MAC and binds it to the user's phone with those same passwords.
        BleLockStandIn.add(MAC, "RCNBG23-01", LOCK, "RCNBG23").bind(DeviceTests.PHONE, "135790", "01234567890123456789");
        return DeviceTests.bind(LOCK, "nblock", "前门", params);
    }

    private DeviceSettingActivity settings(DeviceResult device) {
        // BluDeviceResult is given the device before the screen opens, so any code that reads it
        // sees this device.
        BluDeviceResult.setDeviceResult(device);
        DeviceSettingActivity screen = host.open(DeviceSettingActivity.class, new Intent().putExtra("extra_data", device));
        // Waits for the rename row's title, so the menu has loaded before the caller uses it.
        host.waitFor(() -> AppHost.screenText(screen).contains("修改备注"));
        return screen;
    }

    /** The titles of the menu's rows, scrolled into view or not. */
    private static List<String> rows(DeviceSettingActivity screen) {
        ListView list = screen.findViewById(R.id.lv_setting);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Building each row from the adapter with no recycled view includes rows off screen,
            // which the ListView's children would miss.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        }
        return rows;
    }

    @Test
    public void showsTheRowsOfAnNbLockAndOfASensor() throws Exception {
        List<String> lockRows = rows(settings(lock()));
        // The lock's menu offers remote open, SIM and IMEI reads, local and remote unbind and
        // about, but never delete.
        assertTrue(lockRows.toString(), lockRows.containsAll(Arrays.asList("修改备注", "远程开门", "获取设备SIM卡号",
                "获取设备IMEI编号", "解绑设备", "远程解绑设备", "关于设备")));
        assertFalse(lockRows.contains("删除设备"));

        // A sensor gets exactly rename and delete, in that order.
        assertEquals(Arrays.asList("修改备注", "删除设备"), rows(settings(DeviceTests.bind("sm000000000001", "smoke", "客厅烟感"))));
    }

    @Test
    public void deletesASensorFromTheServerAndThePhone() throws Exception {
        DeviceTests.tap(settings(DeviceTests.bind("sm000000000001", "smoke", "客厅烟感")), "删除设备");
        DeviceUnbindActivity unbind = host.waitForScreen(DeviceUnbindActivity.class);
        host.click(unbind, R.id.btn_del);
        // Delete leads to the unbind screen, whose button asks for confirmation in an alert
        // dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        host.waitFor(() -> host.server.store.find("devices", "deviceid", "sm000000000001") == null);
        // Removal has to happen both on the server and in the phone's local table, so both are
        // polled.
        host.waitFor(() -> !DeviceUtil.deviceIsExit("sm000000000001"));
    }

    @Test
    public void opensTheLockRemotely() throws Exception {
        DeviceTests.tap(settings(lock()), "远程开门");
        PopupWindow confirm = shadowOf(AppHost.app()).getLatestPopupWindow();
        // Remote open asks for confirmation in a popup, whose confirm button reuses the btn_unbind
        // id.
        confirm.getContentView().findViewById(R.id.btn_unbind).performClick();

        host.waitFor(() -> "命令已发送,等待智能门锁执行".equals(AppHost.lastToast()));
        JsonObject open = host.server.store.find("devicelogs", "deviceid", LOCK);
        // The server logs an open of kind remote, made by this user.
        assertEquals("remote", open.get("open").getAsString());
        assertEquals(DeviceTests.PHONE, open.get("userid").getAsString());
    }

    @Test
    public void readsTheSimNumberOverBle() throws Exception {
        DeviceSettingActivity screen = settings(lock());
        BluetoothBinder.getInstance(AppHost.app()).connectDevices(MAC);
        host.waitFor(() -> BluetoothBinder.getInstance(AppHost.app()).isConnectedDevice(MAC));
        // Connecting shows no dialog, so the dialog found later can only come from the SIM read.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        DeviceTests.tap(screen, "获取设备SIM卡号");
        host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The reply must be 20 digits whose first four are 8986.
        assertTrue(shadowOf(dialog).getMessage().toString().matches("8986\\d{16}"));
    }
}
