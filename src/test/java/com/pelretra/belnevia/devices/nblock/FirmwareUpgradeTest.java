package com.pelretra.belnevia.devices.nblock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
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
 * A firmware upgrade: the lock's version against the server's, the file downloaded and sent to the
 * lock packet by packet, and the result screen.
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
        for (int i = 0; i < firmware.length; i++) firmware[i] = (byte) (i * 7);
        LockEndpoints.publishFirmware(lock.host.server.store, "http://upgrade.example:6088/", "RCNBG23", 2, "V2.0", "修复开门慢", firmware);
        DeviceResult device = lock.bind(LockTests.PASSWORD);
        lock.connect();

        Activity check = lock.host.open(UpgradeFirmwareActivity.class, new Intent().putExtra("extra_data", device));
        TextView next = check.findViewById(R.id.id_next);
        lock.waitFor(() -> "固件升级".contentEquals(next.getText()));
        next.performClick();

        Activity result = lock.host.waitForScreen(UpgradeFirmwareResultActivity.class);
        assertEquals("固件升级成功...", ((TextView) result.findViewById(R.id.tv_status)).getText().toString());
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        for (byte[] packet : lock.lock.getUpgradePackets()) received.write(packet);
        assertArrayEquals(firmware, received.toByteArray());
    }
}
