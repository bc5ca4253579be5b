/*
 * Drives the NB lock's info, function-list and door-opening-mode screens in Robolectric against
 * BleLockStandIn, over the shadowed Bluetooth GATT and adapter, and checks both the screens and
 * the lock's own state. Each test gets a fresh LockTests fixture in setUp. It binds the lock with
 * the same password on the server and on the lock, then reads results back through the fixture's
 * host, server store and lock. tearDown stops the host so the next test starts clean.
 */
package com.pelretra.belnevia.devices.nblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelretra.belnevia.AppHost;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.standin.ble.ShadowLockAdapter;
import com.pelretra.standin.ble.ShadowLockGatt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * About the lock, door-opening mode and function bits, read from and written to the lock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowLockGatt.class, ShadowLockAdapter.class})
public class LockSettingsTest {
    // Because the fixture is named lock, lock.host is the app with its server and lock.lock is the
    // BleLockStandIn. lock.lock stays null until bind runs.
    private final LockTests lock = new LockTests();

    @Before
    public void setUp() {
        lock.start();
    }

    @After
    public void tearDown() {
        lock.host.stop();
    }

    @Test
    public void aboutTheLockShowsTheFirmwareAndSignalTheLockReported() throws Exception {
        DeviceResult device = lock.bind(LockTests.PASSWORD);
        // The lock page asks the lock for its version and signal and reports the version.
        lock.host.open(DeviceNewDetailsActivity.class, new Intent().putExtra("extra_data", device));
        // The wait polls the server's device record, not the screen. It passes only once the app
        // has uploaded the firmware it read from the lock.
        lock.waitFor(() -> "RCNBG23-1".equals(lock.host.server.store.find("devices", "deviceid", LockTests.LOCK).get("firmwareversion").getAsString()));

        // The info page's reload is started by calling onRefresh directly, with no gesture. The
        // version appears once the lock answers.
        Activity info = lock.host.open(NBLockInfoActivity.class, new Intent().putExtra("extra_data", device));
        ((NBLockInfoActivity) info).onRefresh();
        lock.waitFor(() -> "RCNBG23-1".equals(((TextView) info.findViewById(R.id.tv_bt_version)).getText().toString()));
        assertEquals(LockTests.LOCK, ((TextView) info.findViewById(R.id.tv_deviceId)).getText().toString());
        // The NB signal from the lock's heartbeat (25).
        lock.waitFor(() -> "19".equals(((TextView) info.findViewById(R.id.tv_signal)).getText().toString()));
    }

    @Test
    public void functionBitsRoundTripWithTheLock() throws Exception {
        DeviceResult device = lock.bind(LockTests.PASSWORD);
        lock.connect();
        // Connecting first lets the lock's starting bits be checked before any screen touches
        // them.
        assertEquals(0xE800, lock.lock.getFunctionBits());

        // Always-open on: the function list reads the bits and writes bit 3.
        Activity functions = lock.host.open(OperateFunctionActivity.class, new Intent().putExtra("extra_data", device));
        lock.waitFor(() -> AppHost.screenText(functions).contains("常开模式"));
        ((CompoundButton) functions.getWindow().getDecorView().findViewById(R.id.sw_function)).setChecked(true);
        // Turning the switch on raises the bits from 0xE800 to exactly 0xF800, a difference of
        // 0x1000, so no other bit changes.
        lock.waitFor(() -> lock.lock.getFunctionBits() == 0xF800);
        lock.waitFor(() -> "常开模式已开启".equals(AppHost.lastToast()));

        // The door-opening mode reads the password mode and saves it, which clears always-open.
        Activity mode = lock.host.open(DoorOpeningModeNewActivity.class, new Intent().putExtra("extra_data", device));
        lock.waitFor(() -> ((RadioGroup) mode.findViewById(R.id.tv_time_type)).getCheckedRadioButtonId() == R.id.rb_one);
        mode.findViewById(R.id.btn_invite).performClick();
        lock.waitFor(() -> "设置成功".equals(AppHost.lastToast()));
        // Saving the mode brings the bits back to exactly 0xE800, so the save cleared the 0x1000
        // set above.
        assertEquals(0xE800, lock.lock.getFunctionBits());

        // Duress by fingerprint is kept by the lock and read back.
        Intent duress = new Intent().putExtra("extra_data", device).putExtra("extra_data2", "threaten");
        // With extra_data2 set to threaten, the older mode screen edits the duress setting, which
        // starts checked on rb_one.
        Activity threaten = lock.host.open(DoorOpeningModeActivity.class, duress);
        lock.waitFor(() -> ((RadioGroup) threaten.findViewById(R.id.tv_time_type)).getCheckedRadioButtonId() == R.id.rb_one);
        threaten.findViewById(R.id.rb_two).performClick();
        threaten.findViewById(R.id.btn_invite).performClick();
        lock.waitFor(threaten::isFinishing);
        // Choosing rb_two and saving adds 0x10, taking the bits from 0xE800 to 0xE810, and the
        // screen closes itself when done.
        assertEquals(0xE810, lock.lock.getFunctionBits());
        Activity again = lock.host.open(DoorOpeningModeActivity.class, duress);
        // A newly opened screen starts checked on rb_two, so the choice is read back from the
        // lock.
        lock.waitFor(() -> ((RadioGroup) again.findViewById(R.id.tv_time_type)).getCheckedRadioButtonId() == R.id.rb_two);
        assertTrue(AppHost.screenText(again).contains("胁迫方式"));
    }
}
