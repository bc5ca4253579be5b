/*
 * Binds one electricity meter with no extra fields and checks two ways out of its device page. One
 * is the unit-price screen, whose save is awaited on the server's device record. The other is the
 * recharge row of the settings screen. Each test starts and stops its own AppHost, so no store
 * state carries from one test to the next.
 */
package com.pelretra.belnevia.devices.electricitymeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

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
 * A meter: its page, and a unit price set from it that reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MeterTest {
    private static final String METER = "860000000000004";
    private AppHost host;
    private DeviceResult meter;

    @Before
    public void setUp() throws Exception {
        host = AppHost.start();
        DeviceTests.signIn(host.server.store, "2");
        meter = OtherDevices.bind(host.server.store, METER, "electricitymeter", "一楼电表");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Goes from the device page to the price screen through its unit-price view, first checking
     * that the page shows the meter's name; waitForScreen returns once that activity is on top.
     */
    private UnitPriceActivity priceScreen() {
        Activity page = OtherDevices.open(host, meter);
        assertTrue(AppHost.screenText(page).contains("一楼电表"));
        host.click(page, R.id.tv_unit_price);
        return host.waitForScreen(UnitPriceActivity.class);
    }

    @Test
    public void aUnitPriceReachesTheServer() {
        UnitPriceActivity price = priceScreen();
        ((EditText) price.findViewById(R.id.ed_price)).setText("0.85");
        host.click(price, R.id.btn_add_price);
        // The save is asynchronous, so the test waits until the device record has a price object,
        // then reads channel ch1, where the single typed price 0.85 lands.
        host.waitFor(() -> OtherDevices.onServer(host.server.store, METER).has("price"));
        assertEquals("0.85", OtherDevices.onServer(host.server.store, METER).getAsJsonObject("price").get("ch1").getAsString());
    }

    @Test
    public void rechargeOpensFromTheSettings() {
        Activity page = OtherDevices.open(host, meter);
        host.click(page, R.id.ib_setting);
        Activity settings = host.waitForScreen(com.pelretra.belnevia.devices.DeviceSettingActivity.class);
        // Settings rows arrive after the screen opens, so the recharge row is awaited before it is
        // tapped by its text.
        host.waitFor(() -> AppHost.screenText(settings).contains("充值"));
        OtherDevices.tap(settings, "充值");
        assertTrue(AppHost.screenText(host.waitForScreen(RechargeActivity.class)).contains("充值"));
    }
}
