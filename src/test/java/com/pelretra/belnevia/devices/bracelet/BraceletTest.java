/*
 * Runs the bracelet screens under Robolectric against the server store behind AppHost. setUp
 * starts the host, signs in and binds one bracelet whose reported fields seed every page, and
 * tearDown stops the host. The reported fields are position as longitude then latitude, address,
 * battery, heart rate and steps. Tests click views or tap text, then wait on the store's efences
 * and tracelogs tables or on screen text, because saves and loads finish asynchronously. Order
 * matters in the period test: a period saved on its own screen is read by the add-fence screen
 * opened after it.
 */
package com.pelretra.belnevia.devices.bracelet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;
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

import java.util.List;

/**
 * A bracelet: its page and health data, its messages and path, and fences added on the map.
 */
@RunWith(RobolectricTestRunner.class)
public class BraceletTest {
    private static final String BRACELET = "352000000000001";
    private AppHost host;
    /**
     * The bound device as the app holds it; it is passed as extra_data to each bracelet screen, so
     * they show the seeded fields.
     */
    private DeviceResult bracelet;

    @Before
    public void setUp() throws Exception {
        host = AppHost.start();
        DeviceTests.signIn(host.server.store, "2");
        // The extra arguments are key/value pairs stored on the device record; gps 113.9,22.5 is
        // what later yields latitude 22.5 in a saved fence.
        bracelet = OtherDevices.bind(host.server.store, BRACELET, "bracelet", "爷爷的手环",
                "gps", "113.9,22.5", "address", "深圳市 南山区", "battery", "80", "HR", "72", "stepnum", "3000");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Rows the server stored for fences; the table is empty until an add succeeds, so tests wait
     * on its size rather than reading it at once.
     */
    private List<JsonObject> fences() {
        return host.server.store.table("efences");
    }

    /**
     * Opens the add-fence screen straight for the bound bracelet with the name typed but not
     * saved; a blank name lets the validation test reach the empty-name branch.
     */
    private AddEnclosureActivity addScreen(String name) {
        AddEnclosureActivity add = host.open(AddEnclosureActivity.class, new Intent().putExtra("extra_data", bracelet));
        ((EditText) add.findViewById(R.id.ed_name)).setText(name);
        return add;
    }

    @Test
    public void aFenceAddedOnTheMapIsListed() {
        Activity page = OtherDevices.open(host, bracelet);
        String text = AppHost.screenText(page);
        // The screen text is the failure message, so a failed check prints what the page showed;
        // battery and address come from the values bound in setUp.
        assertTrue(text, text.contains("爷爷的手环") && text.contains("电量:80%") && text.contains("地址:深圳市 南山区"));

        OtherDevices.tap(page, "围栏");
        BraceletEnclosureActivity list = host.waitForScreen(BraceletEnclosureActivity.class);
        OtherDevices.tap(list, "添加围栏");
        AddEnclosureActivity add = host.waitForScreen(AddEnclosureActivity.class);
        ((EditText) add.findViewById(R.id.ed_name)).setText("学校");
        // mt_two chooses the leave-type alarm, which the store then holds as watchtype out.
        host.click(add, R.id.mt_two);
        host.click(add, R.id.btn_add_enclosure);
        // The save reaches the server asynchronously, so the row is awaited before any field is
        // read.
        host.waitFor(() -> fences().size() == 1);
        assertEquals("out", fences().get(0).get("watchtype").getAsString());
        // the bracelet reports "longitude,latitude"
        assertEquals("22.5", fences().get(0).get("latitude").getAsString());
        // deviceList holds the fence's devices; its first entry must be the bracelet whose screen
        // the add was started from.
        assertEquals(BRACELET, fences().get(0).getAsJsonArray("deviceList").get(0).getAsString());

        add.finish();
        // Refreshing makes the list fetch again; the new row then shows its name and the
        // leave-alarm text that goes with watchtype out.
        list.onRefresh();
        host.waitFor(() -> AppHost.screenText(list).contains("学校"));
        assertTrue(AppHost.screenText(list).contains("手环:已离开电子围栏"));
    }

    @Test
    public void aFenceNeedsAName() {
        // Two spaces count as no name: the toast appears and no fence row is written.
        AddEnclosureActivity add = addScreen("  ");
        host.click(add, R.id.btn_add_enclosure);
        assertEquals("请填写备注", AppHost.lastToast());
        assertTrue(fences().isEmpty());
    }

    /**
     * Opens the time picker for the field and presses the popup's done button without moving it,
     * so the field keeps the picker's starting time.
     */
    private void pickTime(Activity screen, int field) {
        host.click(screen, field);
        host.click(shadowOf(AppHost.app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_done));
    }

    @Test
    public void aValidPeriodIsOneRunOfDaysAndGoesIntoTheFence() {
        // An empty Intent is enough here; the period screen is given no device.
        ValidPeriodSettingActivity period = host.open(ValidPeriodSettingActivity.class, new Intent());
        pickTime(period, R.id.tv_start_time);
        pickTime(period, R.id.tv_end_time);
        ((CheckBox) period.findViewById(R.id.cb_1)).setChecked(true);
        ((CheckBox) period.findViewById(R.id.cb_3)).setChecked(true);
        // Days 1 and 3 leave a gap, so the save is refused with a toast and the screen stays open.
        host.click(period, R.id.btn_add);
        assertEquals("周期时间必须连续时间，请重新设置", AppHost.lastToast());
        assertFalse(period.isFinishing());

        ((CheckBox) period.findViewById(R.id.cb_2)).setChecked(true);
        // With day 2 checked the days run 1 to 3 without a gap and the screen finishes, keeping
        // the period for the fence added next.
        host.click(period, R.id.btn_add);
        assertTrue(period.isFinishing());

        AddEnclosureActivity add = addScreen("公园");
        // pt_two picks the saved period, so the fence takes its weekday and time values from the
        // period screen above.
        host.click(add, R.id.pt_two);
        host.click(add, R.id.btn_add_enclosure);
        host.waitFor(() -> fences().size() == 1);
        // Weekdays go out as a JSON array of strings in order: days 1, 2 and 3 give ["1","2","3"].
        assertEquals("[\"1\",\"2\",\"3\"]", fences().get(0).get("weekday").toString());
        // Times are numeric strings; end after start shows the two picked times were sent in their
        // order.
        assertTrue(Long.parseLong(fences().get(0).get("endtime").getAsString()) > Long.parseLong(fences().get(0).get("starttime").getAsString()));
    }

    @Test
    public void showsHealthAndTheLastPosition() {
        // Heart rate 72 and steps 3000 come from setUp and are shown with their units.
        BraceletHealthyActivity health = host.open(BraceletHealthyActivity.class, new Intent().putExtra("extra_data", bracelet));
        String text = AppHost.screenText(health);
        assertTrue(text, text.contains("72次/分") && text.contains("3000步"));

        host.open(LocusActivity.class, new Intent().putExtra("extra_data", bracelet));
        assertTrue(AppHost.screenText(host.current()).contains("历史轨迹"));
        QueryLocationActivity where = host.open(QueryLocationActivity.class, new Intent().putExtra("extra_data", bracelet));
        assertTrue(AppHost.screenText(where).contains("深圳市 南山区"));
    }

    // A bracelet that has reported no position yet, only its temperature.
    @Test
    public void aBraceletWithoutAPositionOpensAndShowsItsTemperatureTime() throws Exception {
        // The record is changed while holding the store's monitor, so the removal and the addition
        // are made as one step for any code that locks the same store.
        synchronized (host.server.store) {
            JsonObject device = OtherDevices.onServer(host.server.store, BRACELET);
            device.remove("gps");
            device.addProperty("temperaturetime", "1700000000");
        }
        // A fresh DeviceResult for the same id, instead of the one bound in setUp, which still
        // carries the removed gps field.
        DeviceResult fresh = OtherDevices.local(BRACELET, "bracelet");
        Activity page = OtherDevices.open(host, fresh);
        assertTrue(AppHost.screenText(page).contains("爷爷的手环"));
        BraceletHealthyActivity health = host.open(BraceletHealthyActivity.class, new Intent().putExtra("extra_data", fresh));
        // temperaturetime is a count of seconds; the page formats it as a date after its time
        // label.
        assertTrue(AppHost.screenText(health).contains("时间：2023-11-1"));
        // With no position, the path and add-fence screens must only open without throwing;
        // nothing else is checked on them.
        host.open(LocusActivity.class, new Intent().putExtra("extra_data", fresh));
        host.open(AddEnclosureActivity.class, new Intent().putExtra("extra_data", fresh));
    }

    @Test
    public void showsWhatTheBraceletReported() {
        // A warning with code 41 at a fixed time in milliseconds; the log screen shows it as the
        // alarm label with the code in brackets.
        OtherDevices.log(host.server.store, BRACELET, "warning", "41", 1700000000000L);
        JsonObject trace = new JsonObject();
        trace.addProperty("deviceid", BRACELET);
        trace.addProperty("pointname", "学校");
        // watchtype in marks an entry, so the path list shows the entered-fence text, where the
        // out fence of the first test shows the left-fence text.
        trace.addProperty("watchtype", "in");
        trace.addProperty("active", "true");
        host.server.store.table("tracelogs").add(trace);

        BraceletLogsActivity logs = host.open(BraceletLogsActivity.class, new Intent().putExtra("extra_data", bracelet));
        host.waitFor(() -> AppHost.screenText(logs).contains("报警 (41)"));

        TabulationActivity path = host.open(TabulationActivity.class, new Intent().putExtra("extra_data", bracelet));
        host.waitFor(() -> AppHost.screenText(path).contains("手环:已进入电子围栏"));
    }
}
