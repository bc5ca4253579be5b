package com.pelretra.belnevia.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.pelretra.belnevia.AppHost;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.bean.params.ScanDeviceParams;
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
 * Pairing an NB lock over BLE (the lock stand-in): admin and passwords written to the lock, the
 * lock bound on the server, then named; names the code refuses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowLockGatt.class, ShadowLockAdapter.class})
public class PairDeviceTest {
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
        host.open(new Intent(AppHost.app(), ScanningNewDeviceActivity.class).putExtra("extra_data", params));

        host.waitFor(() -> host.current() instanceof UpdateDeviceNickNameNewActivity);
        assertEquals(DeviceTests.PHONE, lock.getAdminPhone());
        assertEquals("135790", lock.getBtPassword());
        JsonObject device = host.server.store.find("devices", "deviceid", "869000000000001");
        assertEquals(DeviceTests.PHONE, device.get("owner").getAsString());
        assertEquals(MAC, device.get("mac").getAsString());
        assertEquals("135790", device.get("btpassword").getAsString());

        UpdateDeviceNickNameNewActivity naming = (UpdateDeviceNickNameNewActivity) host.current();
        rename(naming, "");
        assertEquals("备注不能为空", AppHost.lastToast());
        rename(naming, "前门\uD83D\uDE00");
        assertEquals("备注不能包含特殊字符", AppHost.lastToast());
        assertTrue(device.getAsJsonObject("nickname").entrySet().isEmpty());
        rename(naming, "前门");
        host.waitFor(() -> device.getAsJsonObject("nickname").has(DeviceTests.PHONE));
        assertEquals("前门", device.getAsJsonObject("nickname").get(DeviceTests.PHONE).getAsString());
    }

    private void rename(UpdateDeviceNickNameNewActivity naming, String name) {
        ((EditText) naming.findViewById(R.id.cet_lock_name)).setText(name);
        host.click(naming, R.id.tv_save);
    }
}
