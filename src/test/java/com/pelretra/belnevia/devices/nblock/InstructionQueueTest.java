package com.pelretra.belnevia.devices.nblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelretra.belnevia.AppHost;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.bean.params.InviteParams;
import com.pelretra.belnevia.bean.params.OperateParams;
import com.pelretra.belnevia.bean.result.DevicePasswordResult;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.database.DaoManager;
import com.pelretra.belnevia.devices.DeviceTests;
import com.pelretra.belnevia.invite.People;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.permission.PermissionUserListActivity;
import com.pelretra.belnevia.utils.UserUtil;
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
 * deletes; a user's change waits in the lock's user list until the lock has run it; the passwords
 * kept on the phone are synced back to the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowLockGatt.class, ShadowLockAdapter.class})
public class InstructionQueueTest {
    // Second account, invited to the lock in the user-list test.
    private static final String FRIEND = "13900000002";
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
        // The check below reads "status" on this returned object, so it passes only once the
        // server's record, which this object must be, is marked done.
        JsonObject instruct = LockEndpoints.queueInstruction(lock.host.server.store, LockTests.LOCK, "editfunction", frame);

        lock.host.open(DeviceNewDetailsActivity.class, new Intent().putExtra("extra_data", device));
        // The frame carries the two bytes 0xE8 and 0x40. The lock holds them as the single value
        // 0xE840 once the worker has written the instruction.
        lock.waitFor(() -> lock.lock.getFunctionBits() == 0xE840);
        lock.waitFor(() -> "done".equals(instruct.get("status").getAsString()));
    }

    @Test
    public void theQueueScreenListsAndDeletes() throws Exception {
        DeviceResult device = lock.bind(LockTests.PASSWORD);
        // No lock page is opened here, so nothing delivers this instruction and it stays in the
        // queue, listed as waiting.
        LockEndpoints.queueInstruction(lock.host.server.store, LockTests.LOCK, "editfunction",
                BlueDataUtils.operateFunction(DeviceTests.PHONE, LockTests.PASSWORD, new byte[2], (byte) 0));

        Activity queue = lock.host.open(NBInstructListActivity.class, new Intent().putExtra("extra_data", device));
        lock.waitFor(() -> AppHost.screenText(queue).contains("editfunction"));
        assertTrue(AppHost.screenText(queue).contains("等待中"));
        LockTests.tap(queue, "删除");
        // Once the list shows its empty message, the table check proves the delete also reached
        // the server and not just the screen.
        lock.waitFor(() -> AppHost.screenText(queue).contains("暂无指令"));
        assertEquals(0, lock.host.server.store.table("instructs").size());
    }

    @Test
    public void aUsersChangeWaitsForTheLockUnlessCancelled() throws Exception {
        DeviceResult device = lock.bind(LockTests.PASSWORD);
        // A friend invited to the lock agrees: the lock has yet to take him.
        People.signIn(lock.host, FRIEND);
        InviteParams invite = new InviteParams();
        invite.setDeviceid(LockTests.LOCK);
        invite.setPgroup("superuser");
        invite.setInviter(DeviceTests.PHONE);
        invite.setInvitee(FRIEND);
        for (String phone : new String[]{DeviceTests.PHONE, FRIEND}) {
            People.signIn(lock.host, phone);
            assertTrue(NetworkRequest.getMainInstance().invite(UserUtil.getRCToken(), invite).execute().isSuccessful());
        }
        // Back as the owner, whose user list shows the friend with the lock's change still
        // pending.
        People.signIn(lock.host, DeviceTests.PHONE);
        Activity users = lock.host.open(PermissionUserListActivity.class, new Intent().putExtra("extra_data", device));
        lock.waitFor(() -> AppHost.screenText(users).contains("默认用户"));
        ((ExpandableListView) users.findViewById(R.id.lv_control)).expandGroup(0);
        lock.waitFor(() -> "取消".contentEquals(userButton(users, FRIEND).getText()) && AppHost.screenText(users).contains("等待设备执行"));

        // Cancelling a pending add turns the button into delete and removes the queued instruction
        // from the server, as the table check shows.
        lock.host.click(userButton(users, FRIEND));
        lock.waitFor(() -> "删除".contentEquals(userButton(users, FRIEND).getText()));
        assertEquals(0, lock.host.server.store.table("instructs").size());
        // A removal waits too, and the friend leaves once the lock page has handed it to the lock.
        lock.host.click(userButton(users, FRIEND));
        lock.waitFor(() -> "取消".contentEquals(userButton(users, FRIEND).getText()));
        // The removal is only queued, so the friend stays in the group until a lock page delivers
        // it.
        assertTrue(People.group(lock.host, LockTests.LOCK, "superuser").has(FRIEND));
        lock.host.open(DeviceNewDetailsActivity.class, new Intent().putExtra("extra_data", device));
        lock.waitFor(() -> !People.group(lock.host, LockTests.LOCK, "superuser").has(FRIEND));
        // Closing the lock page brings the user list back, and it must refresh to drop the friend.
        lock.host.current().finish();
        lock.waitFor(() -> !AppHost.screenText(users).contains(FRIEND));
    }

    /** The delete (or cancel) button of the user row that shows the phone. */
    private static TextView userButton(Activity users, String phone) {
        ViewGroup list = users.findViewById(R.id.lv_control);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(R.id.tv_phone);
            if (shown != null && phone.contentEquals(shown.getText())) {
                return list.getChildAt(i).findViewById(R.id.tv_delete_user);
            }
        }
        return new TextView(users);
    }

    @Test
    public void passwordsKeptOnThePhoneAreSyncedToTheServer() throws Exception {
        DeviceResult device = lock.bind(LockTests.PASSWORD);
        // One PIN the server holds already (as the phone keeps it from the server) and one it lacks.
        OperateParams held = new OperateParams();
        held.setDeviceid(LockTests.LOCK);
        held.setOperate("adddigitalpassword");
        held.setPassword("135790ffffffffffffff");
        held.setNickname("家人");
        // The held PIN is stored on the server in its padded 20-character form with a different
        // nickname. The sync must then overwrite the entry rather than skip it.
        assertTrue(NetworkRequest.getMainInstance().operateDevice(UserUtil.getRCToken(), held).execute().isSuccessful());
        for (String password : new String[]{"135790ffffffffffffff", "123456"}) {
            DevicePasswordResult pin = new DevicePasswordResult();
            pin.setDeviceid(LockTests.LOCK);
            pin.setType("digital");
            pin.setPassword(password);
            pin.setNickname("保洁");
            pin.setStarttime("0");
            pin.setEndtime("0");
            pin.setLooptime("0");
            pin.setTimes("255");
            // Both PINs go straight into the phone's database, so the sync screen counts two local
            // passwords.
            DaoManager.getInstance().getDaoSession().getDevicePasswordResultDao().insert(pin);
        }

        Activity sync = lock.host.open(LocalPasswordSyncActivity.class, new Intent().putExtra("extra_data", device));
        assertTrue(AppHost.screenText(sync).contains("本地保存的密码 2 个"));
        LockTests.tap(sync, "同步到服务器");
        lock.waitFor(() -> "同步成功".equals(AppHost.lastToast()));
        JsonObject pins = lock.host.server.store.find("devices", "deviceid", LockTests.LOCK).getAsJsonObject("digitalpassword");
        // Two entries, not three: the PIN already held is merged by key. "123456" is stored padded
        // with f to 20 characters, the same form as the held one.
        assertEquals(2, pins.size());
        assertEquals("保洁", pins.getAsJsonObject("123456ffffffffffffff").get("nickname").getAsString());
        assertEquals("保洁", pins.getAsJsonObject("135790ffffffffffffff").get("nickname").getAsString());

        // Once the lock is gone from the server, the sync is refused with the server's word.
        lock.host.server.store.table("devices").clear();
        Activity again = lock.host.open(LocalPasswordSyncActivity.class, new Intent().putExtra("extra_data", device));
        LockTests.tap(again, "同步到服务器");
        lock.waitFor(() -> "同步失败：设备不存在".equals(AppHost.lastToast()));
    }
}
