package com.pelretra.belnevia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.pelretra.belnevia.AppHost;
import com.pelretra.belnevia.bean.params.BindSensor2RCParams;
import com.pelretra.belnevia.bean.result.DevicePermission;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.DeviceUser;
import com.pelretra.belnevia.database.DaoManager;
import com.pelretra.belnevia.devices.DeviceTests;
import com.pelretra.belnevia.netcore.NetworkRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

import standin.server.Store;

/**
 * The device list the server answers, stored locally with its users and permission groups, and
 * the permission rule the device pages rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceUtilTest {
    /**
     * Phone number of the second account, which owns the shared lock.
     */
    private static final String OTHER = "13800000002";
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
    public void storesServerDevicesWithUsersAndPermissions() throws Exception {
        DeviceTests.bind("869000000000001", "nblock", "我的门锁");
        sharedLockOfAnotherUser("869000000000002");

        String token = UserUtil.getRCToken();
        // blockingFirst waits for the observable's first emission, so the whole list has arrived
        // before it is saved.
        ArrayList<DeviceResult> answer = NetworkRequest.getMainInstance().getDeviceList(token).blockingFirst();
        DeviceUtil.saveDevices(answer);
        for (DeviceResult device : answer) {
            // Permissions are fetched one device at a time after saveDevices and attached to the
            // device that was already saved.
            DeviceUtil.updateLocalPermissions(NetworkRequest.getMainInstance().getDevicePermissions(token, device.getDeviceid()).blockingFirst(), device);
        }
        // Clearing the session empties the DAO's cache of loaded entities. The getDeviceById calls
        // below therefore read from the database, which shows the data was actually written.
        DaoManager.getInstance().getDaoSession().clear();

        DeviceResult mine = DeviceUtil.getDeviceById("869000000000001");
        DeviceResult shared = DeviceUtil.getDeviceById("869000000000002");
        assertEquals("我的门锁", mine.getNickname());
        // TreeSet sorts its entries, so the expected strings do not depend on the order the server
        // sends. For example, "guest:…" sorts before "superuser:…".
        Set<String> users = new TreeSet<>();
        for (DeviceUser user : shared.getDeviceUserList()) {
            users.add(user.getGroupname() + ":" + user.getUserid());
        }
        assertEquals("[guest:" + DeviceTests.PHONE + ", superuser:" + OTHER + "]", users.toString());
        Set<String> groups = new TreeSet<>();
        for (DevicePermission permission : shared.getPermissionList()) {
            groups.add(permission.getGroupname());
        }
        assertEquals("[guest, superuser]", groups.toString());

        // The owned lock passes for any permission name. On the shared lock the answer follows the
        // guest flags set in sharedLockOfAnotherUser: remoteopen is true and editname is false.
        assertTrue("the owner may do all", DeviceUtil.havePermission(mine, "editname"));
        assertTrue("granted to my group", DeviceUtil.havePermission(shared, "remoteopen"));
        assertFalse("refused to my group", DeviceUtil.havePermission(shared, "editname"));
    }

    /** Another user's lock, with a group "guest" (may open remotely, not rename) that I am in. */
    private void sharedLockOfAnotherUser(String deviceid) throws Exception {
        Store store = host.server.store;
        JsonObject user = new JsonObject();
        user.addProperty("phonenumber", OTHER);
        // Store changes are made while holding the store's own lock, the same lock the other tests
        // take around store access.
        synchronized (store) {
            store.users.put(OTHER, user);
        }
        // A session for the other account, so the bind and the permission groups are made as that
        // user.
        String token = "Bearer " + store.newToken(OTHER);
        BindSensor2RCParams bind = new BindSensor2RCParams();
        bind.setDeviceid(deviceid);
        bind.setType("nblock");
        // execute() sends the call synchronously, so the lock is bound under the other account
        // before the groups are added.
        NetworkRequest.getMainInstance().bindDevice(token, bind).execute();
        DevicePermission guest = new DevicePermission();
        guest.setDeviceid(deviceid);
        guest.setGroupname("guest");
        guest.setRemoteopen(true);
        guest.setEditname(false);
        ArrayList<DevicePermission> groups = new ArrayList<>();
        groups.add(guest);
        // The response body is closed to release the connection. The answer itself is not checked.
        NetworkRequest.getMainInstance().addPermissions(token, groups).execute().body().close();
        // Membership is written directly into the stored device. The permissions object maps a
        // group name to an object of member phone to value; here the signed-in phone is placed in
        // guest.
        synchronized (store) {
            JsonObject member = new JsonObject();
            member.addProperty(DeviceTests.PHONE, "0");
            store.find("devices", "deviceid", deviceid).getAsJsonObject("permissions").add("guest", member);
        }
    }
}
