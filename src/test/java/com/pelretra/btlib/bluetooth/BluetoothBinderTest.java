package com.pelretra.btlib.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.btlib.bean.btresult.NBLockOpenResult;
import com.pelretra.btlib.bean.btresult.NBPackageResult;
import com.pelretra.btlib.utils.BluDeviceResult;
import com.pelretra.standin.ble.BleLockStandIn;
import com.pelretra.standin.ble.ShadowLockAdapter;
import com.pelretra.standin.ble.ShadowLockGatt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The BLE link as the lock page drives it (device set, binder picked from its model, connect,
 * open frame), against the lock stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowLockGatt.class, ShadowLockAdapter.class})
public class BluetoothBinderTest {
    private static final String MAC = "AA:BB:CC:DD:EE:01";
    private static final String PHONE = "13800000001";
    private static final String BT_PASSWORD = "135790";
    private static final String OPEN_PASSWORD = "0123456789abcdef0123";

    // JUnit makes a new instance for each test, so both lists start empty. They are cleared in
    // between only in the scan-timeout loop.
    private final List<Integer> whats = new ArrayList<>();
    private final List<NBPackageResult> frames = new ArrayList<>();
    // Records what codes in arrival order, and records frames only when the payload is an
    // NBPackageResult.
    private final BlueNotifyListener listener = notify -> {
        whats.add(notify.what);
        if (notify.obj instanceof NBPackageResult) frames.add((NBPackageResult) notify.obj);
    };

    @Before
    public void setUp() {
        // The binder is an app-wide singleton; each test has its own Application and adapter.
        ReflectionHelpers.setStaticField(BluetoothBinder.class, "mInstance", null);
        // Every test starts with the default adapter's shadow reporting Bluetooth as enabled.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    private BluetoothBinder binderFor(String model) {
        DeviceResult device = new DeviceResult();
        device.setDeviceid("869000000000001");
        device.setDevicemodel(model);
        device.setMac(MAC.toLowerCase());
        device.setBtpassword(BT_PASSWORD);
        device.setBtopenpassword(OPEN_PASSWORD);
        BluDeviceResult.setDeviceResult(device);
        BluetoothBinder binder = BluetoothBinder.getInstance(RuntimeEnvironment.getApplication());
        binder.addNotifyListener(listener);
        return binder;
    }

    private BleLockStandIn lock(String model) {
        return BleLockStandIn.add(MAC, model + "-01", "869000000000001", model).bind(PHONE, BT_PASSWORD, OPEN_PASSWORD);
    }

    // Robolectric's paused main looper runs posted and delayed messages only when advanced.
    // idleFor moves its clock forward by the given seconds and runs whatever falls due.
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private int open(BluetoothBinder binder, String btPassword) {
        // Connects using the lower-case MAC stored on the device. One second later the listener
        // must have seen what 4, and the upper-case MAC must count as connected.
        assertTrue(binder.connectDevices(BluDeviceResult.getDeviceResult().getMac()));
        idle(1);
        assertTrue(whats.contains(4));
        assertTrue(binder.isConnectedDevice(MAC));
        binder.writeBluetoothData(BlueDataUtils.responseOpen(PHONE, btPassword, OPEN_PASSWORD, (byte) 2));
        idle(1);
        for (NBPackageResult reply : frames) {
            if (reply.getInstruct() == 0x31) return new NBLockOpenResult(reply.getData()).getResult();
        }
        // No reply with that instruction within the second fails the test.
        throw new AssertionError("no open reply");
    }

    @Test
    public void opensTheLockOverBle() {
        BleLockStandIn lock = lock("RCNBG26");
        assertEquals(1, open(binderFor("RCNBG26"), BT_PASSWORD));
        assertEquals(1, lock.getOpenedCount());
        // Ten more seconds pass without a what 5, the code the scan-timeout test counts as the
        // disconnect report.
        idle(10);
        assertFalse("no timer left to drop the link", whats.contains(5));
    }

    @Test
    public void wrongAppPasswordIsRefused() {
        BleLockStandIn lock = lock("RCNBG26");
        assertEquals(0, open(binderFor("RCNBG26"), "000000"));
        assertEquals(0, lock.getOpenedCount());
    }

    @Test
    public void serialPortModelsOpenThroughSppBinder() {
        BleLockStandIn lock = lock("RCNBG12");
        BluetoothBinder binder = binderFor("RCNBG12");
        // The overload that takes the mode getDeviceBluetoothMode gives for this model is called
        // on the singleton. The binder reference from binderFor is still the one that open()
        // drives.
        BluetoothBinder.getInstance(RuntimeEnvironment.getApplication(), BluetoothBinder.getDeviceBluetoothMode("RCNBG12"));
        assertEquals(1, open(binder, BT_PASSWORD));
        assertEquals(1, lock.getOpenedCount());
    }

    @Test
    public void aesModelsOpenEncrypted() {
        BleLockStandIn lock = lock("RCNBG43").setAesKey("k3y");
        BluetoothBinder binder = binderFor("RCNBG43");
        BluDeviceResult.getDeviceResult().setKey("k3y");
        assertEquals(1, open(binder, BT_PASSWORD));
        assertEquals(1, lock.getOpenedCount());
    }

    @Test
    public void scanTimeoutReportsOneDisconnect() {
        for (String model : new String[]{"RCNBG43", "RCWFT10"}) {
            // The listener's list persists across loop iterations, so it is cleared before each
            // model.
            whats.clear();
            assertTrue(binderFor(model).connectDevices(MAC));
            idle(11);
            assertEquals(model, 1, whats.stream().filter(what -> what == 5).count());
        }
    }
}
