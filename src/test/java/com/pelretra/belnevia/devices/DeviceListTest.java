/*
 * Exercises the device lists against devices bound through the server's endpoints. The new list
 * filters by category tab and opens the NB details page. The old list filters through a search
 * box, and in edit mode it unbinds through a popup. The shortcut picker returns a hidden device
 * and marks it shown again in the local database. Each test signs in a type "2" user on a fresh
 * AppHost.
 */
package com.pelretra.belnevia.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.pelretra.belnevia.AppHost;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.database.DaoManager;
import com.pelretra.belnevia.database.DeviceResultDao;
import com.pelretra.belnevia.devices.nblock.DeviceNewDetailsActivity;
import com.pelretra.belnevia.utils.DeviceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The device lists: the server's devices by category, and a device's page from it; the old
 * sectioned list with its search, device page and unbinding; a hidden device offered again as a
 * home shortcut.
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
        // One smoke sensor and one NB door sensor, so each category shows exactly one of them.
        DeviceTests.bind("sm000000000001", "smoke", "客厅烟感");
        DeviceTests.bind("860000000000003", "nbdoorsensor", "大门门磁");

        DeviceListNewActivity list = host.open(DeviceListNewActivity.class, new Intent().putExtra("extra_data2", 0));
        host.waitFor(() -> AppHost.screenText(list).contains("客厅烟感"));
        // Category 0 shows the smoke sensor and leaves the door sensor out.
        assertFalse(AppHost.screenText(list).contains("大门门磁"));

        DeviceTests.tap(list, "智能门磁");
        // The door-sensor tab swaps the list's contents; settle lets the list redraw before it is
        // read.
        host.settle();
        String doorSensors = AppHost.screenText(list);
        assertTrue(doorSensors.contains("大门门磁"));
        assertFalse(doorSensors.contains("客厅烟感"));

        DeviceTests.tap(list, "大门门磁");
        // A door sensor opens the NB details page.
        host.waitForScreen(DeviceNewDetailsActivity.class);
    }

    @Test
    public void theOldSectionedListSearchesOpensAndUnbindsInEditMode() throws Exception {
        DeviceTests.bind("sm000000000001", "smoke", "客厅烟感");
        DeviceTests.bind("860000000000003", "nbdoorsensor", "大门门磁");
        DeviceList2Activity list = host.open(DeviceList2Activity.class, new Intent());
        // Both devices must be loaded before the search is typed.
        host.waitFor(() -> AppHost.screenText(list).contains("大门门磁"));

        ((EditText) list.findViewById(R.id.ed_search)).setText("门磁");
        // Typing filters the list by name as it changes; clearing the box brings every device
        // back.
        host.waitFor(() -> !AppHost.screenText(list).contains("客厅烟感"));
        assertTrue(AppHost.screenText(list).contains("大门门磁"));
        ((EditText) list.findViewById(R.id.ed_search)).setText("");
        host.waitFor(() -> AppHost.screenText(list).contains("客厅烟感"));

        DeviceTests.tap(list, "客厅烟感");
        DeviceDetailsActivity details = host.waitForScreen(DeviceDetailsActivity.class);
        // The details page shows the device's type name, and finishing it makes the list the
        // current screen again.
        assertTrue(AppHost.screenText(details).contains("烟雾探测器"));
        details.finish();

        host.click(list, R.id.tv_edit);
        // In edit mode a tap opens a popup instead of the details page, and its unbind button
        // removes the device.
        DeviceTests.tap(list, "大门门磁");
        shadowOf(AppHost.app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_unbind).performClick();
        host.waitFor(() -> !AppHost.screenText(list).contains("大门门磁"));
        assertNull(host.server.store.find("devices", "deviceid", "860000000000003"));
        // The server record is gone, and the other device is still listed.
        assertTrue(AppHost.screenText(list).contains("客厅烟感"));
    }

    @Test
    public void aHiddenDeviceIsAddedBackAsAShortcut() throws Exception {
        DeviceResult sensor = DeviceTests.bind("sm000000000001", "smoke", "客厅烟感");
        sensor.setIsShow(false);
        // Hidden only in the phone's local table; the server record is left as it was.
        DeviceUtil.updateLocalDevice(sensor);
        AddShortcutDeviceActivity pick = host.open(AddShortcutDeviceActivity.class, new Intent());
        // A row shows the name followed by the type name in full-width parentheses.
        DeviceTests.tap(pick, "客厅烟感（烟雾探测器）");

        // The picker finishes with result code 10086 and the device as extra_data, and its local
        // row is set shown again.
        assertEquals(10086, shadowOf(pick).getResultCode());
        assertEquals("sm000000000001", ((DeviceResult) shadowOf(pick).getResultIntent().getParcelableExtra("extra_data")).getDeviceid());
        assertTrue(DaoManager.getInstance().getDaoSession().getDeviceResultDao().queryBuilder()
                .where(DeviceResultDao.Properties.Deviceid.eq("sm000000000001")).unique().getIsShow());
    }
}
