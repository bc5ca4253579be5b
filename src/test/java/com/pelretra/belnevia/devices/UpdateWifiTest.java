/*
 * Checks that the Wi-Fi pages in lock settings rewrite a paired lock's network over BLE. lock()
 * binds the lock on the server, adds and binds it in BleLockStandIn, stores it in BluDeviceResult
 * and connects before any page opens; each test then opens a page with that device, submits, and
 * waits until BleLockStandIn holds the new SSID and the page is finishing. setUp turns Bluetooth
 * on and signs in, and tearDown stops the host.
 */
package com.pelretra.belnevia.devices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.EditText;

import com.pelretra.belnevia.AppHost;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.bean.params.BindSensor2RCParams;
import com.pelretra.belnevia.bean.result.DeviceResult;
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

/**
 * Changing a Wi-Fi lock's network over BLE (the lock stand-in), on the settings' page and on its
 * older twin, which starts from the phone's own Wi-Fi.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowLockGatt.class, ShadowLockAdapter.class})
public class UpdateWifiTest {
    private static final String MAC = "AA:BB:CC:DD:EE:04";
    private AppHost host;
    // Set only inside lock(), so it is null until lock() runs in a test; the waits read it after
    // submit.
    private BleLockStandIn lock;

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

    /** My Wi-Fi lock, bound on the server and on the lock stand-in, connected over BLE. */
    private DeviceResult lock() throws Exception {
        BindSensor2RCParams params = new BindSensor2RCParams();
        params.setMac(MAC);
        params.setBtpassword("135790");
        params.setBtopenpassword("01234567890123456789");
        // Bound as nblock on the server while the BLE lock at the same MAC is an RCWFG11.
        DeviceResult device = DeviceTests.bind("869000000000004", "nblock", "后门", params);
        lock = BleLockStandIn.add(MAC, "RCWFG11-01", "869000000000004", "RCWFG11")
                .bind(DeviceTests.PHONE, "135790", "01234567890123456789");
        BluDeviceResult.setDeviceResult(device);
        // The pages are opened only after this link is up, so the submit goes to a connected lock.
        BluetoothBinder.getInstance(AppHost.app()).connectDevices(MAC);
        host.waitFor(() -> BluetoothBinder.getInstance(AppHost.app()).isConnectedDevice(MAC));
        return device;
    }

    @Test
    public void theLockTakesTheNewWifi() throws Exception {
        // The SSID is typed over whatever the page shows.
        UpdateWIFISettingActivity screen = host.open(UpdateWIFISettingActivity.class, new Intent().putExtra("extra_data", lock()));
        ((EditText) screen.findViewById(R.id.tv_ssid)).setText("home-5");
        ((EditText) screen.findViewById(R.id.ed_pwd)).setText("secret88");
        host.click(screen, R.id.btn_submit);

        // Both conditions are awaited together: the lock stores the SSID and the page closes on
        // success.
        host.waitFor(() -> "home-5".equals(lock.getWifiSsid()) && screen.isFinishing());
        assertEquals("secret88", lock.getWifiPassword());
        assertEquals("设置成功", AppHost.lastToast());
    }

    @Test
    public void theOtherWifiPageOffersThePhonesWifi() throws Exception {
        // The phone's Wi-Fi is set before the page opens, because this page prefills the SSID from
        // it.
        DeviceTests.onWifi("home-2g", 2412);
        SFUpdateWIFISettingActivity screen = host.open(SFUpdateWIFISettingActivity.class, new Intent().putExtra("extra_data", lock()));
        assertEquals("home-2g", ((EditText) screen.findViewById(R.id.tv_ssid)).getText().toString());
        ((EditText) screen.findViewById(R.id.ed_pwd)).setText("secret88");
        host.click(screen, R.id.btn_submit);

        // The lock gets the prefilled SSID and the typed password, and the page closes with a
        // success toast.
        host.waitFor(() -> "home-2g".equals(lock.getWifiSsid()) && screen.isFinishing());
        assertEquals("secret88", lock.getWifiPassword());
        assertEquals("设置成功", AppHost.lastToast());
    }
}
