/*
 * Robolectric tests that run the app against an in-process host, seed its server store directly,
 * then check either the screen text or the store. Each test binds one device into the store,
 * sometimes logs alarm records for it, opens the device page or its settings page, and waits for
 * asynchronous loading before asserting. A fresh host is started and signed in before every test
 * and stopped afterwards, so no device or log carries over between tests.
 */
package com.pelretra.belnevia.devices.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.pelretra.belnevia.AppHost;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.devices.DeviceSettingActivity;
import com.pelretra.belnevia.devices.DeviceTests;
import com.pelretra.belnevia.devices.OtherDevices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Sensors and smoke alarms: their alarm records and SOS, and silencing a sensor.
 */
@RunWith(RobolectricTestRunner.class)
public class SensorTest {
    private AppHost host;

    @Before
    public void setUp() {
        host = AppHost.start();
        DeviceTests.signIn(host.server.store, "2");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void aSmokeSensorShowsItsAlarmsAndSos() throws Exception {
        DeviceResult smoke = OtherDevices.bind(host.server.store, "sm000000000001", "smoke", "客厅烟感");
        long now = System.currentTimeMillis();
        // Two warning records with different codes, dated two minutes and one minute back, so the
        // page is expected to list two separate alarm lines.
        OtherDevices.log(host.server.store, "sm000000000001", "warning", "13", now - 120000);
        OtherDevices.log(host.server.store, "sm000000000001", "warning", "1", now - 60000);

        Activity page = OtherDevices.open(host, smoke);
        // The SOS button turning visible is used as the sign that this smoke page has finished
        // loading.
        host.waitFor(() -> page.findViewById(R.id.btn_sos).getVisibility() == View.VISIBLE);
        String text = AppHost.screenText(page);
        assertTrue(text, text.contains("客厅烟感 烟雾探测器 报警") && text.contains("客厅烟感 烟雾探测器 测试报警"));
    }

    @Test
    public void anNbSmokeAlarmShowsItsAlarms() throws Exception {
        DeviceResult smoke = OtherDevices.bind(host.server.store, "860000000000002", "nbsmoke", "厨房烟感");
        OtherDevices.log(host.server.store, "860000000000002", "warning", "17", System.currentTimeMillis());

        Activity page = OtherDevices.open(host, smoke);
        host.waitFor(() -> AppHost.screenText(page).contains("厨房烟感"));
        host.waitFor(() -> AppHost.screenText(page).contains("解除报警"));
        // Unlike the "smoke" type above, an "nbsmoke" device keeps the SOS button hidden once its
        // alarms are shown.
        assertEquals(View.GONE, page.findViewById(R.id.btn_sos).getVisibility());
    }

    @Test
    public void aSensorIsSilenced() throws Exception {
        DeviceResult window = OtherDevices.bind(host.server.store, "sm000000000003", "window", "窗磁");
        DeviceSettingActivity settings = host.open(DeviceSettingActivity.class, new Intent().putExtra("extra_data", window));
        host.waitFor(() -> AppHost.screenText(settings).contains("静默设备"));

        OtherDevices.tap(settings, "静默设备");
        // The tap reaches the store asynchronously, so this waits for the "silent" key to appear
        // before reading it.
        host.waitFor(() -> OtherDevices.onServer(host.server.store, "sm000000000003").has("silent"));
        assertEquals("1", OtherDevices.onServer(host.server.store, "sm000000000003").get("silent").getAsString());

        // the next tap, once the answer is in, asks for the opposite of what the sensor now reports
        host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        OtherDevices.tap(settings, "静默设备");
        // A second tap on the same row turns the flag back from "1" to "0".
        host.waitFor(() -> "0".equals(OtherDevices.onServer(host.server.store, "sm000000000003").get("silent").getAsString()));
    }
}
