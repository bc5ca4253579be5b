/*
 * Runs the NB door sensor page against the server store held by AppHost. setUp starts the host,
 * signs in and binds one sensor whose battery is 90 and alarm is 0. The single test writes an open
 * log and a warning log, opens the page and checks its text, the status icon and the alarm switch,
 * then checks the alarm tab's refresh. tearDown stops the host, so each test begins with a fresh
 * store.
 */
package com.pelretra.belnevia.devices.nbdoorsensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pelretra.belnevia.AppHost;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.devices.DeviceTests;
import com.pelretra.belnevia.devices.OtherDevices;
import com.pelretra.ultimaterecyclerview.UltimateRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * An NB door sensor: its openings and alarms in two tabs, the alarm state of its newest report,
 * and its alarm switch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class DoorSensorTest {
    /**
     * Device id the sensor is bound under; the log writes and the server lookup in the test all
     * key on it.
     */
    private static final String SENSOR = "860000000000003";
    private AppHost host;
    private DeviceResult sensor;

    @Before
    public void setUp() throws Exception {
        host = AppHost.start();
        DeviceTests.signIn(host.server.store, "2");
        // The trailing arguments are property name and value pairs: battery 90 is why the page
        // must show 电量:90%, and alarm 0 is why the switch starts on the kaiguanbi drawable.
        sensor = OtherDevices.bind(host.server.store, SENSOR, "nbdoorsensor", "大门门磁", "battery", "90", "alarm", "0");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void showsOpeningsAndAlarmsAndSwitchesTheAlarm() {
        long now = System.currentTimeMillis();
        // The open record is written a minute before the warning, and only the warning carries a
        // value ("2").
        OtherDevices.log(host.server.store, SENSOR, "openlog", null, now - 60000);
        OtherDevices.log(host.server.store, SENSOR, "warning", "2", now);
        // Sets alarm to 1 on the second devicelogs row; the status icon checked below must then be
        // an AnimationDrawable.
        host.server.store.table("devicelogs").get(1).addProperty("alarm", 1);

        Activity page = OtherDevices.open(host, sensor);
        // Waiting on the alarm tab's title keeps the checks below from reading the page before its
        // lists have loaded.
        host.waitFor(() -> AppHost.screenText(page).contains("报警 (2)"));
        String text = AppHost.screenText(page);
        assertTrue(text, text.contains("大门门磁") && text.contains("电量:90%") && text.contains("开门记录") && text.contains("开门"));
        ImageView status = page.findViewById(R.id.iv_sensor_status);
        assertTrue(status.getDrawable() instanceof AnimationDrawable);

        ImageView alarm = page.findViewById(R.id.iv_default);
        assertEquals(R.drawable.kaiguanbi, shadowOf(alarm.getDrawable()).getCreatedFromResId());
        host.click(alarm);
        // The tap must first change the server's alarm property to "1", and only after that is the
        // icon expected to turn into the kaiguankai drawable.
        host.waitFor(() -> "1".equals(OtherDevices.onServer(host.server.store, SENSOR).get("alarm").getAsString()));
        host.waitFor(() -> shadowOf(alarm.getDrawable()).getCreatedFromResId() == R.drawable.kaiguankai);

        // A pull-down on the alarm tab shows the stored alarm once, before the server answers.
        OpenlogListFragment alarms = null;
        // Keeps the last OpenlogListFragment the manager lists, and that one is taken as the alarm
        // tab; if none were found, the onRefresh call would throw a NullPointerException.
        for (Fragment fragment : ((FragmentActivity) page).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof OpenlogListFragment) alarms = (OpenlogListFragment) fragment;
        }
        alarms.onRefresh();
        RecyclerView rows = ((UltimateRecyclerView) alarms.getView().findViewById(R.id.recycler_view)).mRecyclerView;
        // No wait comes before this count, so it sees only what onRefresh put into the adapter at
        // once.
        assertEquals(1, rows.getAdapter().getItemCount());
    }
}
