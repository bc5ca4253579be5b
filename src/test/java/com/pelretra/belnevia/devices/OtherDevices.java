/*
 * Helpers for tests of devices other than locks. bind creates the device on the server for the
 * signed-in user and writes the reported fields straight into the server's JSON record; local then
 * reads the record back through the app's own getDeviceInfos request and stores it in the local
 * list. log appends rows to the server's devicelogs table, open starts the device page as the
 * device list does, and onServer returns the raw record. Every touch of the Store happens while
 * holding the store's monitor, so the edits don't interleave with other threads that synchronize
 * on it.
 */
package com.pelretra.belnevia.devices;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.pelretra.belnevia.AppHost;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.utils.DeviceUtil;
import com.pelretra.belnevia.utils.UserUtil;

import standin.server.Store;

/**
 * The other device types for tests: bound to the signed-in user with what the device itself has
 * reported, kept in the local list as the device list does, and their pages opened.
 */
public final class OtherDevices {

    private OtherDevices() {
    }

    /**
     * Binds the device in stock and names it; the fields (name, value, ...) are what the device has
     * reported to the server. The device is then read back and stored locally.
     */
    public static DeviceResult bind(Store store, String deviceid, String type, String name, String... fields) throws Exception {
        DeviceTests.bind(deviceid, type, name);
        synchronized (store) {
            JsonObject device = store.find("devices", "deviceid", deviceid);
            // fields are name/value pairs: ("battery", "80", "state", "1") adds two properties; an
            // odd count makes fields[i + 1] throw ArrayIndexOutOfBoundsException.
            for (int i = 0; i < fields.length; i += 2) {
                device.addProperty(fields[i], fields[i + 1]);
            }
        }
        // The device is read back after the edits, so the returned DeviceResult carries the
        // reported fields.
        return local(deviceid, type);
    }

    /** Reads the device back from the server and stores it locally, as the device list does. */
    public static DeviceResult local(String deviceid, String type) throws Exception {
        // Only the first result is used; an empty result list throws IndexOutOfBoundsException.
        DeviceResult device = NetworkRequest.getMainInstance().getDeviceInfos(UserUtil.getRCToken(), deviceid, type).execute().body().get(0);
        DeviceUtil.updateLocalDevice(device);
        return device;
    }

    /** A log the device reports: {deviceid, type, warningtype, time}. */
    public static void log(Store store, String deviceid, String type, String warningtype, long time) {
        JsonObject log = new JsonObject();
        log.addProperty("deviceid", deviceid);
        log.addProperty("type", type);
        log.addProperty("warningtype", warningtype);
        log.addProperty("time", time);
        synchronized (store) {
            // Logs are appended in call order; nothing here sorts them by time.
            store.table("devicelogs").add(log);
        }
    }

    /** The device's page, as the device list opens it. */
    public static Activity open(AppHost host, DeviceResult device) {
        DeviceUtil.gotoDeviceDetail(AppHost.app(), device);
        // The wait always expects DeviceDetailsActivity, so this helper only fits device types
        // that gotoDeviceDetail sends to that page.
        return host.waitForScreen(DeviceDetailsActivity.class);
    }

    public static void tap(Activity activity, String text) {
        DeviceTests.tap(activity, text);
    }

    /** The server's record of the device. */
    public static JsonObject onServer(Store store, String deviceid) {
        synchronized (store) {
            // The lock covers only the lookup; callers read the returned object after it is
            // released.
            return store.find("devices", "deviceid", deviceid);
        }
    }
}
