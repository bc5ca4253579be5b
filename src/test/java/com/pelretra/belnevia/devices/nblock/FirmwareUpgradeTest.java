package com.pelretra.belnevia.devices.nblock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelretra.belnevia.AppHost;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.devices.nblock.upgrade.UpgradeFirmwareActivity;
import com.pelretra.belnevia.devices.nblock.upgrade.UpgradeFirmwareResultActivity;
import com.pelretra.standin.ble.ShadowLockAdapter;
import com.pelretra.standin.ble.ShadowLockGatt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;

import standin.server.LockEndpoints;

/**
 * A firmware upgrade: the lock's version against the server's (the lock page's offer), the file
 * downloaded and sent to the lock packet by packet, and the result screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowLockGatt.class, ShadowLockAdapter.class})
public class FirmwareUpgradeTest {
    private final LockTests lock = new LockTests();

    @Before
    public void setUp() {
        lock.start();
    }

    @After
    public void tearDown() {
        lock.host.stop();
    }

    @Test
    public void upgradesTheLockToTheServersFirmware() throws Exception {
        byte[] firmware = new byte[300];
        // Each byte is (byte)(i * 7), so the values vary and wrap: i = 37 gives 259, stored as 3.
        // A dropped, repeated or reordered packet would therefore change the joined bytes.
        for (int i = 0; i < firmware.length; i++) firmware[i] = (byte) (i * 7);
        // The version name "V2.0" is what the popup's hint must end with below.
        LockEndpoints.publishFirmware(lock.host.server.store, "http://upgrade.example:6088/", "RCNBG23", 2, "V2.0", "修复开门慢", firmware);
        DeviceResult device = lock.bind(LockTests.PASSWORD);

        // The new lock page asks the lock for its version on connect and offers the newer one.
        lock.host.open(DeviceNewDetailsActivity.class, new Intent().putExtra("extra_data", device));
        // The popup is read from the application's shadow, so this wait also covers the version
        // query to the lock and the server lookup that come before the popup.
        lock.waitFor(() -> shadowOf(AppHost.app()).getLatestPopupWindow() != null);
        PopupWindow offer = shadowOf(AppHost.app()).getLatestPopupWindow();
        assertEquals("发现新固件版本V2.0", ((TextView) offer.getContentView().findViewById(R.id.tv_hint)).getText().toString());
        lock.host.click(offer.getContentView().findViewById(R.id.btn_upgrade));

        Activity check = lock.host.waitForScreen(UpgradeFirmwareActivity.class);
        TextView next = check.findViewById(R.id.id_next);
        // The click is held back until the next button shows the upgrade label, the state in which
        // this flow expects it to start sending.
        lock.waitFor(() -> "固件升级".contentEquals(next.getText()));
        next.performClick();

        // The progress screen sends the file and hands the lock's answer on to the result screen.
        Activity result = lock.host.waitForScreen(UpgradeFirmwareResultActivity.class);
        assertEquals("固件升级成功...", ((TextView) result.findViewById(R.id.tv_status)).getText().toString());
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        // The packets are joined in the order the lock received them, which rebuilds the 300-byte
        // file whatever the packet size.
        for (byte[] packet : lock.lock.getUpgradePackets()) received.write(packet);
        assertArrayEquals(firmware, received.toByteArray());
    }
}
