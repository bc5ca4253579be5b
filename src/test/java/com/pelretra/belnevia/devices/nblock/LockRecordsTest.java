package com.pelretra.belnevia.devices.nblock;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.pelretra.belnevia.AppHost;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.bean.params.BindSensor2RCParams;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.devices.DeviceTests;
import com.pelretra.btlib.bluetooth.BlueDataUtils;
import com.pelretra.standin.ble.ShadowLockAdapter;
import com.pelretra.standin.ble.ShadowLockGatt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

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
    private JsonObject reported(String type, String warningtype, long time) {
        // Uses the bound test lock as the device id.
        return reported(LockTests.LOCK, type, warningtype, time);
    }

    // Adds the record to the server's table while holding the store's lock, then returns that same
    // object. Properties a caller adds later, such as fileid, therefore appear in the stored
    // record.
    private JsonObject reported(String lockId, String type, String warningtype, long time) {
        JsonObject log = new JsonObject();
        log.addProperty("deviceid", lockId);
        log.addProperty("type", type);
        log.addProperty("userid", DeviceTests.PHONE);
        if (warningtype != null) log.addProperty("warningtype", warningtype);
        log.addProperty("time", time);
        synchronized (lock.host.server.store) {
            lock.host.server.store.table("devicelogs").add(log);
        }
        return log;
    }

    @Test
    public void showsTheOpensAndTheAlarmsTheLockReported() throws Exception {
        long now = System.currentTimeMillis();
        // One open a minute ago and two alarms at 30 and 20 seconds ago, all with the test phone
        // as the user.
        reported("openlog", null, now - 60000);
        reported("warning", "01", now - 30000);
        reported("warning", "12", now - 20000);
        Activity logs = lock.host.open(NbLockLogsActivity.class, new Intent().putExtra("extra_data", lock.bind(LockTests.PASSWORD)));

        // The wait ends once alarm 01 is shown. At that point the list is loaded, so missing text
        // below means the screen left it out.
        lock.waitFor(() -> AppHost.screenText(logs).contains("报警类型 01"));
        String text = AppHost.screenText(logs);
        assertTrue(text.contains(DeviceTests.PHONE));
        // The old alarm tab leaves out warning type 12.
        assertFalse(text.contains("报警类型 12"));
    }

    @Test
    public void theNewLockPagesRecordsKeepEveryAlarm() throws Exception {
        long now = System.currentTimeMillis();
        reported("openlog", null, now - 60000);
        reported("warning", "01", now - 30000);
        reported("warning", "12", now - 20000);
        Activity page = lock.host.open(DeviceNewDetailsActivity.class, new Intent().putExtra("extra_data", lock.bind(LockTests.PASSWORD)));
        LockTests.tap(page, "门锁记录");
        Activity logs = lock.host.waitForScreen(NbLockLogsNewActivity.class);

        // Both tabs are laid out side by side: the opens in the first, every alarm in the second.
        ViewPager tabs = logs.findViewById(R.id.vp_details);
        // Page 1 is the alarm tab. It must show type 12 as well as 01, unlike the old screen, and
        // no open records with the phone.
        lock.waitFor(() -> text(tabs.getChildAt(1)).contains("报警类型 12"));
        assertTrue(text(tabs.getChildAt(1)).contains("报警类型 01"));
        assertFalse(text(tabs.getChildAt(1)).contains(DeviceTests.PHONE));
        // Page 0 holds only the opens, so no alarm label may appear there.
        assertTrue(text(tabs.getChildAt(0)).contains(DeviceTests.PHONE));
        assertFalse(text(tabs.getChildAt(0)).contains("报警类型"));
    }

    /** The texts of the visible views under the view, one line each. */
    private static String text(View view) {
        // Hidden or gone views contribute nothing, and their children are skipped too, so only
        // what a user could see is collected.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Every TextView subclass adds its text and a newline, then each child of a ViewGroup is
        // appended depth-first.
        StringBuilder text = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    @Test
    public void aFaceLocksOpenShowsThePhotoTheLockTook() throws Exception {
        // An RCNBG74 takes a photo with each open and uploads it; the record names the file.
        DeviceResult device = DeviceTests.bind("869000000000003", "nblock", "人脸锁", new BindSensor2RCParams());
        reported("869000000000003", "openlog", null, System.currentTimeMillis()).addProperty("fileid", "f1");
        JsonObject photo = new JsonObject();
        photo.addProperty("fileid", "f1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4 by 4 RGB image written as PNG and then hex-encoded. The picture screen can show it
        // only if it decodes the hex back into an image.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        photo.addProperty("data", BlueDataUtils.bytesToHexString(png.toByteArray()));
        synchronized (lock.host.server.store) {
            lock.host.server.store.table("files").add(photo);
        }
        Activity logs = lock.host.open(NbLockLogsActivity.class, new Intent().putExtra("extra_data", device));
        lock.waitFor(() -> AppHost.screenText(logs).contains(DeviceTests.PHONE));

        // Tapping the row that shows the phone opens the photo of that open record through its
        // fileid.
        LockTests.tap(logs, DeviceTests.PHONE);
        FacePicturesActivity picture = lock.host.waitForScreen(FacePicturesActivity.class);
        // A non-null drawable shows the file was fetched and decoded, not just that the screen
        // opened.
        lock.waitFor(() -> ((ImageView) picture.findViewById(R.id.image)).getDrawable() != null);
        assertTrue(AppHost.screenText(picture).contains("图片展示"));
    }
}
