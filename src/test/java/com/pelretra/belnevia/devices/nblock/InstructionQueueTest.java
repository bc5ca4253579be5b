package com.pelretra.belnevia.devices.nblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.pelretra.belnevia.AppHost;
import com.pelretra.belnevia.bean.result.DevicePasswordResult;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.database.DaoManager;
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

import standin.server.LockEndpoints;

/**
 * The lock's instruction queue on the server: the worker of a connected lock page writes a queued
 * instruction to the lock and relays the lock's reply to the server; the queue screen lists and
 * deletes; the passwords kept on the phone are synced back to the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowLockGatt.class, ShadowLockAdapter.class})
public class InstructionQueueTest {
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
    public void aQueuedInstructionReachesTheLockAndItsReplyTheServer() throws Exception {
        DeviceResult device = lock.bind(LockTests.PASSWORD);
        // The server's instruction: the fingerprint door-opening mode.
        byte[] frame = BlueDataUtils.operateFunction(DeviceTests.PHONE, LockTests.PASSWORD, new byte[]{(byte) 0xE8, 0x40}, (byte) 1);
        JsonObject instruct = LockEndpoints.queueInstruction(lock.host.server.store, LockTests.LOCK, "editfunction", frame);

        lock.host.open(DeviceNewDetailsActivity.class, new Intent().putExtra("extra_data", device));
        lock.waitFor(() -> lock.lock.getFunctionBits() == 0xE840);
        lock.waitFor(() -> "done".equals(instruct.get("status").getAsString()));
    }

    @Test
    public void theQueueScreenListsAndDeletes() throws Exception {
        DeviceResult device = lock.bind(LockTests.PASSWORD);
        LockEndpoints.queueInstruction(lock.host.server.store, LockTests.LOCK, "editfunction",
                BlueDataUtils.operateFunction(DeviceTests.PHONE, LockTests.PASSWORD, new byte[2], (byte) 0));

        Activity queue = lock.host.open(NBInstructListActivity.class, new Intent().putExtra("extra_data", device));
        lock.waitFor(() -> AppHost.screenText(queue).contains("editfunction"));
        assertTrue(AppHost.screenText(queue).contains("等待中"));
        LockTests.tap(queue, "删除");
        lock.waitFor(() -> AppHost.screenText(queue).contains("暂无指令"));
        assertEquals(0, lock.host.server.store.table("instructs").size());
    }

    @Test
    public void passwordsKeptOnThePhoneAreSyncedToTheServer() throws Exception {
        DeviceResult device = lock.bind(LockTests.PASSWORD);
        DevicePasswordResult pin = new DevicePasswordResult();
        pin.setDeviceid(LockTests.LOCK);
        pin.setType("digital");
        pin.setPassword("123456");
        pin.setNickname("保洁");
        pin.setStarttime("0");
        pin.setEndtime("0");
        pin.setLooptime("0");
        pin.setTimes("255");
        DaoManager.getInstance().getDaoSession().getDevicePasswordResultDao().insert(pin);

        Activity sync = lock.host.open(LocalPasswordSyncActivity.class, new Intent().putExtra("extra_data", device));
        assertTrue(AppHost.screenText(sync).contains("本地保存的密码 1 个"));
        LockTests.tap(sync, "同步到门锁");
        lock.waitFor(() -> "同步成功".equals(AppHost.lastToast()));
        JsonObject pins = lock.host.server.store.find("devices", "deviceid", LockTests.LOCK).getAsJsonObject("digitalpassword");
        assertEquals("保洁", pins.getAsJsonObject("123456ffffffffffffff").get("nickname").getAsString());
    }
}
