/*
 * Shared fixture for the nblock tests. start enables the shadowed Bluetooth adapter, grants
 * location permissions, starts AppHost and signs the test phone in. bind then adds the lock to
 * BleLockStandIn and binds it on the server, while connect and waitFor drive the app's
 * BluetoothBinder and the host's polling. start must run first because host is set there, and bind
 * must run before connect because the lock has to exist to answer. tap and find press visible text
 * on any screen.
 */
package com.pelretra.belnevia.devices.nblock;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelretra.belnevia.AppHost;
import com.pelretra.belnevia.bean.params.BindSensor2RCParams;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.devices.DeviceTests;
import com.pelretra.btlib.bluetooth.BluetoothBinder;
import com.pelretra.standin.ble.BleLockStandIn;

import java.util.function.BooleanSupplier;

/**
 * A signed-in user with an NB lock bound to him on the stand-in server, and the lock itself in
 * range (the BLE lock stand-in).
 */
final class LockTests {
    /**
     * The MAC that the BLE lock answers on and that the server is told about. bind and connect
     * both use it.
     */
    static final String MAC = "AA:BB:CC:DD:EE:01";
    static final String LOCK = "869000000000001";
    static final String PASSWORD = "135790";
    /**
     * Given to both the server and the lock as the open password.
     */
    static final String OPEN_PASSWORD = "01234567890123456789";

    AppHost host;
    BleLockStandIn lock;

    void start() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        host = AppHost.start();
        DeviceTests.signIn(host.server.store, "2");
        host.server.store.users.get(DeviceTests.PHONE).addProperty("registeredid", "");
    }

    /** The lock bound on the server; the lock itself knows the given app password. */
    DeviceResult bind(String lockPassword) throws Exception {
        // The server is always given PASSWORD, while the lock gets lockPassword. A test can pass a
        // different value to make the two disagree.
        BindSensor2RCParams params = new BindSensor2RCParams();
        params.setMac(MAC);
        params.setBtname("RCNBG23-01");
        params.setBtpassword(PASSWORD);
        params.setBtopenpassword(OPEN_PASSWORD);
        // The lock is added and bound before the server bind, so it already exists when the app
        // looks for it.
        lock = BleLockStandIn.add(MAC, "RCNBG23-01", LOCK, "RCNBG23").bind(DeviceTests.PHONE, lockPassword, OPEN_PASSWORD);
        return DeviceTests.bind(LOCK, "nblock", "前门", params);
    }

    /** Connects the app's Bluetooth link to the lock, as the lock page does on start. */
    void connect() {
        BluetoothBinder.getInstance(AppHost.app()).connectDevices(MAC);
        // Blocks through the host's wait loop until BluetoothBinder reports this MAC connected.
        waitFor(this::connected);
    }

    boolean connected() {
        return BluetoothBinder.getInstance(AppHost.app()).isConnectedDevice(MAC);
    }

    void waitFor(BooleanSupplier condition) {
        host.waitFor(condition);
    }

    /** Taps the visible text: its grid or list item, else the text itself or its clickable parent. */
    static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on " + activity);
        }
        // Climbs from the matched text to the first clickable view. A text view that is itself
        // clickable is clicked as is.
        while (!view.isClickable() && view.getParent() instanceof View) {
            // A row inside a list or grid is not clickable itself, so its item click goes through
            // the AdapterView with the row's position and id. For example, the third row sends
            // position 2.
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = (View) view.getParent();
        }
        // If the climb reaches the root without finding a clickable view, the root's performClick
        // is still called.
        view.performClick();
    }

    private static View find(View view, String text) {
        // A view that is invisible or gone is skipped together with all its children, so text on a
        // hidden part of the screen is never matched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The text must match whole, not as a substring, and the first match in depth-first child
        // order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
