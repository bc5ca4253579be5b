package com.pelretra.belnevia.devices.nblock;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.pelretra.belnevia.AppHost;
import com.pelretra.belnevia.devices.DeviceTests;
import com.pelretra.standin.ble.ShadowLockAdapter;
import com.pelretra.standin.ble.ShadowLockGatt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The lock's records: what the lock reported to the server, in the open-door and alarm tabs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowLockGatt.class, ShadowLockAdapter.class})
public class LockRecordsTest {
    private final LockTests lock = new LockTests();

    @Before
    public void setUp() {
        lock.start();
    }

    @After
    public void tearDown() {
        lock.host.stop();
    }

    /** A record as the lock reported it. */
    private void reported(String type, String warningtype, long time) {
        JsonObject log = new JsonObject();
        log.addProperty("deviceid", LockTests.LOCK);
        log.addProperty("type", type);
        log.addProperty("userid", DeviceTests.PHONE);
        if (warningtype != null) log.addProperty("warningtype", warningtype);
        log.addProperty("time", time);
        synchronized (lock.host.server.store) {
            lock.host.server.store.table("devicelogs").add(log);
        }
    }

    @Test
    public void showsTheOpensAndTheAlarmsTheLockReported() throws Exception {
        long now = System.currentTimeMillis();
        reported("openlog", null, now - 60000);
        reported("warning", "01", now - 30000);
        reported("warning", "12", now - 20000);
        Activity logs = lock.host.open(NbLockLogsActivity.class, new Intent().putExtra("extra_data", lock.bind(LockTests.PASSWORD)));

        lock.waitFor(() -> AppHost.screenText(logs).contains("报警类型 01"));
        String text = AppHost.screenText(logs);
        assertTrue(text.contains(DeviceTests.PHONE));
        // The old alarm tab leaves out warning type 12.
        assertFalse(text.contains("报警类型 12"));
    }
}
