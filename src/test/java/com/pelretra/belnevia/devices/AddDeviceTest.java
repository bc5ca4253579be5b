/*
 * Covers the newer add flow: from the home screen through the category list to the new scanner,
 * where a code picked from the album is checked by the server, bound and named. The named device
 * must then appear under its category in the list. A second test feeds in codes the server
 * rejects, one unknown and one not in stock, and checks that nothing was bound. Each test starts
 * AppHost and signs in a type "2" user.
 */
package com.pelretra.belnevia.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.pelretra.belnevia.AppHost;
import com.pelretra.belnevia.R;
import com.pelretra.lease.UpdateNickNameSuccessActivity;
import com.pelretra.lease.home.LandlordNewHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Adding a device by a QR code picked from the album: the company and stock checks, binding,
 * naming, and the device listed under its category.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {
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
    public void addsAnNbSmokeAlarmFromTheHome() throws Exception {
        host.launch();
        // With user type "2", launch lands on LandlordNewHomeActivity, whose smart-device entry
        // opens the category list.
        host.waitForScreen(LandlordNewHomeActivity.class);
        DeviceTests.tap(host.current(), "智能设备");
        DeviceListNewActivity list = host.waitForScreen(DeviceListNewActivity.class);
        host.click(list, R.id.lin_add_device);

        // This number passes the stock and company checks and goes straight to naming, with no
        // network page in between.
        DeviceTests.pick(host, host.waitForScreen(QrCodeNewAddDevicesActivity.class), "860000000000002");
        UpdateDeviceNickNameActivity naming = host.waitForScreen(UpdateDeviceNickNameActivity.class);
        ((EditText) naming.findViewById(R.id.cet_lock_name)).setText("厨房烟感");
        host.click(naming, R.id.tv_save);
        host.waitForScreen(UpdateNickNameSuccessActivity.class);

        JsonObject device = host.server.store.find("devices", "deviceid", "860000000000002");
        assertEquals(DeviceTests.PHONE, device.get("owner").getAsString());
        assertEquals("厨房烟感", device.getAsJsonObject("nickname").get(DeviceTests.PHONE).getAsString());
        // With extra_data2 set to 0 the list opens on the category that shows smoke alarms, which
        // DeviceListTest also relies on.
        DeviceListNewActivity again = host.open(DeviceListNewActivity.class, new Intent().putExtra("extra_data2", 0));
        host.waitFor(() -> AppHost.screenText(again).contains("厨房烟感"));
        // find throws unless the smoke-alarm category label is visible.
        DeviceTests.find(again, "智能烟感");
    }

    @Test
    public void refusesCodesTheServerDoesNotStockForThisCompany() throws Exception {
        DeviceTests.pick(host, host.open(QrCodeNewAddDevicesActivity.class, new Intent()), "869999999999999");
        // An unknown number is refused as an invalid device.
        host.waitFor(() -> "无效设备".equals(AppHost.lastToast()));

        DeviceTests.pick(host, host.open(QrCodeNewAddDevicesActivity.class, new Intent()), "869000000000009");
        // A number not yet in stock gets the not-in-stock toast, and no devices record is created
        // for it.
        host.waitFor(() -> "设备未入库，请联系管理员".equals(AppHost.lastToast()));
        assertNull(host.server.store.find("devices", "deviceid", "869000000000009"));
    }
}
