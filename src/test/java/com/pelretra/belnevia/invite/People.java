/*
 * Provides test helpers that write accounts and locks into the host server's Store and switch the
 * account the app is signed in as. signIn creates a user record only once per phone but issues a
 * fresh token on every call, so the last call decides who the app acts as. lock writes a device
 * record with an empty permissions object and returns a matching DeviceResult. group reads a
 * lock's permission group back from the server.
 */
package com.pelretra.belnevia.invite;

import com.google.gson.JsonObject;
import com.pelretra.belnevia.AppHost;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.utils.UserUtil;

import java.util.HashMap;

import standin.server.Store;

/** Accounts and a lock on the stand-in server, and who is signed in on the app. */
public final class People {

    private People() {
    }

    /** A registered account with a session; the app is signed in as it. */
    public static void signIn(AppHost host, String phone) {
        Store store = host.server.store;
        synchronized (store) {
            // A repeated phone keeps its first record and id, and only gets a new token.
            if (!store.users.containsKey(phone)) {
                JsonObject user = new JsonObject();
                user.addProperty("id", store.newId());
                user.addProperty("phonenumber", phone);
                user.addProperty("type", "Bearer");
                store.users.put(phone, user);
            }
            // The token is issued while holding the store's monitor and is saved as the app's
            // login token.
            UserUtil.saveLoginToken(store.newToken(phone));
        }
        // The login type matches the "type" stored on the user record.
        UserUtil.saveLoginType("Bearer");
        UserUtil.saveUsername(phone);
    }

    /** A lock bound by its owner, as the device list answers it. */
    public static DeviceResult lock(AppHost host, String owner, String deviceid, String model) {
        JsonObject device = new JsonObject();
        device.addProperty("deviceid", deviceid);
        device.addProperty("devicetype", "nblock");
        device.addProperty("devicemodel", model);
        device.addProperty("owner", owner);
        // Groups are added under "permissions" later, keyed by group name.
        device.add("permissions", new JsonObject());
        synchronized (host.server.store) {
            host.server.store.table("devices").add(device);
        }
        DeviceResult result = new DeviceResult();
        result.setDeviceid(deviceid);
        result.setDevicetype("nblock");
        result.setDevicemodel(model);
        result.setOwner(owner);
        // A new, changeable HashMap, so tests can add groups to the lock they were given.
        result.setPermissions(new HashMap<>());
        return result;
    }

    /** The users of a lock's group on the server, {phone: time}. */
    public static JsonObject group(AppHost host, String deviceid, String groupname) {
        synchronized (host.server.store) {
            JsonObject permissions = host.server.store.find("devices", "deviceid", deviceid).getAsJsonObject("permissions");
            // A missing group reads as a new empty object that is not stored, so has() on it is
            // false.
            return permissions.has(groupname) ? permissions.getAsJsonObject(groupname) : new JsonObject();
        }
    }
}
