package com.pelretra.belnevia.devices;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.pelretra.belnevia.AppHost;
import com.pelretra.belnevia.devices.nblock.DeviceNewDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The device list: the server's devices by category, and a device's page from it.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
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
    public void listsDevicesByCategoryAndOpensOne() throws Exception {
        DeviceTests.bind("sm000000000001", "smoke", "客厅烟感");
        DeviceTests.bind("860000000000003", "nbdoorsensor", "大门门磁");

        DeviceListNewActivity list = host.open(DeviceListNewActivity.class, new Intent().putExtra("extra_data2", 0));
        host.waitFor(() -> AppHost.screenText(list).contains("客厅烟感"));
        assertFalse(AppHost.screenText(list).contains("大门门磁"));

        DeviceTests.tap(list, "智能门磁");
        host.settle();
        String doorSensors = AppHost.screenText(list);
        assertTrue(doorSensors.contains("大门门磁"));
        assertFalse(doorSensors.contains("客厅烟感"));

        DeviceTests.tap(list, "大门门磁");
        host.waitForScreen(DeviceNewDetailsActivity.class);
    }
}
