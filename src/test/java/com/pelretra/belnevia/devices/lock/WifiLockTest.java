/*
 * Binds one Wi-Fi lock, then seeds an opening a minute ago and a warning half a minute ago, both
 * in milliseconds. The recent warning makes the page show its SOS button. The test grants the call
 * permission, clicks SOS and reads the started intent from Robolectric's shadow of the
 * application, so no call is placed. It then opens the warning list from the status icon and waits
 * for the warning code.
 */
package com.pelretra.belnevia.devices.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.pelretra.belnevia.AppHost;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.devices.DeviceTests;
import com.pelretra.belnevia.devices.OtherDevices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A Wi-Fi lock: its openings, and a recent alarm with the SOS call and the warning list.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiLockTest {
    private static final String LOCK = "860000000000007";
    private AppHost host;
    private DeviceResult lock;

    @Before
    public void setUp() throws Exception {
        host = AppHost.start();
        DeviceTests.signIn(host.server.store, "2");
        lock = OtherDevices.bind(host.server.store, LOCK, "lock", "书房门");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void showsOpeningsAndARecentAlarmWithSos() {
        long now = System.currentTimeMillis();
        OtherDevices.log(host.server.store, LOCK, "openlog", null, now - 60000);
        OtherDevices.log(host.server.store, LOCK, "warning", "03", now - 30000);

        Activity page = OtherDevices.open(host, lock);
        // Logs load after the page opens, so the SOS button's visibility is awaited rather than
        // read at once.
        host.waitFor(() -> page.findViewById(R.id.btn_sos).getVisibility() == View.VISIBLE);
        String text = AppHost.screenText(page);
        assertTrue(text, text.contains("书房门") && text.contains("开门"));

        // The permission is granted before the click; the test then expects one started activity
        // whose data is the tel URI checked below.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CALL_PHONE);
        page.findViewById(R.id.btn_sos).performClick();
        Intent call = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals("tel:110", call.getDataString());

        // Pending main-thread work runs first, so the status click below acts on a settled page.
        host.settle();
        host.click(page, R.id.iv_sensor_status);
        LockWarningActivity warnings = host.waitForScreen(LockWarningActivity.class);
        host.waitFor(() -> AppHost.screenText(warnings).contains("报警类型 03"));
    }
}
