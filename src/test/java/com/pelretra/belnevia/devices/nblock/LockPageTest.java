package com.pelretra.belnevia.devices.nblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pelretra.belnevia.AppHost;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.devices.DeviceTests;
import com.pelretra.btlib.bluetooth.BluetoothBinder;
import com.pelretra.lease.home.LandlordNewHomeActivity;
import com.pelretra.standin.ble.ShadowLockAdapter;
import com.pelretra.standin.ble.ShadowLockGatt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The lock page from the home: it connects to the lock, a tap opens the door, and the open is in
 * the lock's records; a lock that does not know the app password refuses, and the page says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowLockGatt.class, ShadowLockAdapter.class})
public class LockPageTest {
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
    public void opensTheLockFromTheHomeAndTheOpenIsInItsRecords() throws Exception {
        lock.bind(LockTests.PASSWORD);
        lock.host.launch();
        Activity home = lock.host.waitForScreen(LandlordNewHomeActivity.class);
        // Switching to the control tab builds the lock view. The wait also needs the lock
        // connected, because tapping earlier would have no link to send over.
        home.findViewById(R.id.rb_control).performClick();
        lock.waitFor(() -> home.findViewById(R.id.iv_sensor_status) != null && lock.connected());

        home.findViewById(R.id.iv_sensor_status).performClick();
        // The open count rises only when the lock accepts an open command, so this shows the tap
        // reached the lock.
        lock.waitFor(() -> lock.lock.getOpenedCount() == 1);

        // The lock's open record reaches the server through the upload worker and shows in the
        // page's records.
        lock.waitFor(() -> lock.host.server.store.find("devicelogs", "deviceid", LockTests.LOCK) != null);
        LockTests.tap(home, "门锁记录");
        // The records screen is the current activity after the tap, and it lists the opening
        // user's phone once the server record is loaded.
        lock.waitFor(() -> AppHost.screenText(lock.host.current()).contains(DeviceTests.PHONE));
        assertTrue(AppHost.screenText(lock.host.current()).contains("开门记录"));
    }

    @Test
    public void aLockThatRefusesThePasswordIsReportedOnTheNewerPage() throws Exception {
        // "000000" is not LockTests.PASSWORD, so this page sends a password the lock rejects.
        Activity page = lock.host.open(DeviceNewDetailsActivity.class, new Intent().putExtra("extra_data", lock.bind("000000")));
        lock.waitFor(lock::connected);

        // A tap on the open ball, as a finger gives it.
        View ball = page.findViewById(R.id.drag);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, give the ball a tap rather than a drag.
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        lock.waitFor(() -> "开门失败".equals(AppHost.lastToast()));
        // The count stays at zero, so the failure toast reflects a real refusal by the lock and
        // not a lost command.
        assertEquals(0, lock.lock.getOpenedCount());
    }
}
