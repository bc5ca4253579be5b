/*
 * Shared helpers for the device tests. signIn writes a user straight into the server store and
 * saves the matching token and type through UserUtil; it must run before bind, whose calls go
 * through the app's own NetworkRequest with that token. find and tap search the visible view tree
 * for an exact text, and row taps settings-menu rows by adapter position. pick, scan and onWifi
 * supply what the phone brings: an album image of a QR code, a decoded camera frame and a
 * connected Wi-Fi network.
 */
package com.pelretra.belnevia.devices;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.android.BeepManager;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.pelretra.belnevia.AppHost;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.bean.params.BindSensor2RCParams;
import com.pelretra.belnevia.bean.params.OperateParams;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.utils.UserUtil;

import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import standin.server.Store;

/**
 * A signed-in user and devices bound to him on the stand-in server, through the server's own
 * endpoints; what the phone brings (a picture of a QR code in its album, the camera's decode, its
 * Wi-Fi); and finding what a screen shows.
 */
public final class DeviceTests {

    /**
     * The default phone number: the user's key in the store, the app's login name, and the owner
     * the tests assert.
     */
    public static final String PHONE = "13800000001";

    private DeviceTests() {
    }

    /** A user of the given type ("2" new landlord) on the server, signed in on the app. */
    public static void signIn(Store store, String userType) {
        signIn(store, userType, PHONE);
    }

    public static void signIn(Store store, String userType, String phone) {
        JsonObject user = new JsonObject();
        user.addProperty("id", store.newId());
        user.addProperty("phonenumber", phone);
        user.addProperty("type", "Bearer");
        user.addProperty("identitycode", "1");
        user.addProperty("registeredid", "");
        // The user and the password are put into both maps while holding the store's monitor, as
        // one step for any other code that locks the store.
        synchronized (store) {
            store.users.put(phone, user);
            store.passwords.put(phone, "e14fcd72fc01736928c70c08a0328de5");
        }
        // Sets the app-side session: username, a token the store issued for this phone, Bearer
        // login type, user type and the auth flag. A second call overwrites all of these, which is
        // how a test switches users.
        UserUtil.saveUsername(phone);
        UserUtil.saveLoginToken(store.newToken(phone));
        UserUtil.saveLoginType("Bearer");
        UserUtil.saveUserType(userType);
        UserUtil.saveAuth(true);
    }

    /** Binds a device in stock to the signed-in user and names it, as the add flow does. */
    public static DeviceResult bind(String deviceid, String type, String name, BindSensor2RCParams params) throws Exception {
        // params is filled in place, so callers can preset other fields such as the BLE data.
        params.setDeviceid(deviceid);
        params.setType(type);
        // A failed bind throws right away instead of surfacing later as a missing record.
        if (!NetworkRequest.getMainInstance().bindDevice(UserUtil.getRCToken(), params).execute().isSuccessful()) {
            throw new AssertionError("bind " + deviceid);
        }
        OperateParams rename = new OperateParams();
        rename.setDeviceid(deviceid);
        rename.setType(type);
        rename.setOperate("editname");
        rename.setNickname(name);
        // The rename response is not checked; a failure shows up only as a wrong nickname later.
        NetworkRequest.getMainInstance().operateDevice(UserUtil.getRCToken(), rename).execute();
        // Returns the first device the server reports for this id and type, after the rename.
        return NetworkRequest.getMainInstance().getDeviceInfos(UserUtil.getRCToken(), deviceid, type).execute().body().get(0);
    }

    public static DeviceResult bind(String deviceid, String type, String name) throws Exception {
        return bind(deviceid, type, name, new BindSensor2RCParams());
    }

    /** The visible view of the screen that shows the text. */
    static View find(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        // Throws, naming the text and the screen, when no visible view matches.
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on " + activity);
        }
        return view;
    }

    private static View find(View view, String text) {
        // A view that is not visible cuts off its whole subtree, so text under a gone or invisible
        // parent is never found.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matches the whole text exactly; contentEquals compares against any CharSequence the
        // TextView holds.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Children are searched depth-first in order, and the first match wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text's row: a list's item, else the text or the nearest clickable view around it. */
    public static void tap(Activity activity, String text) {
        View view = find(activity, text);
        // Walks up from the text to the first clickable view. If the parent is an AdapterView, the
        // current view is a list row and is clicked through the list, so item listeners fire. If
        // the climb reaches the root, performClick is called on whatever view was reached.
        while (!view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Taps the row of a settings menu that has the title, scrolled into view or not. */
    static void row(Activity settings, String title) {
        ListView list = settings.findViewById(R.id.lv_setting);
        // Rows come fresh from the adapter, so rows outside the scroll window are found too; the
        // position is passed as the item id as well.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (title.contentEquals(((TextView) row.findViewById(R.id.tv_name)).getText())) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        // No row has the title, so this throws with the title and the screen.
        throw new AssertionError("no row \"" + title + "\" on " + settings);
    }

    /** Picks from the album of a scan screen a picture of a QR code holding the text. */
    public static void pick(AppHost host, Activity scanner, String text) throws Exception {
        // The QR matrix is copied into a 200x200 image: black where a module is set, white
        // elsewhere.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        // The file is named after the text's hash, so the same text always writes to the same file
        // and overwrites it.
        File file = new File(AppHost.app().getCacheDir(), text.hashCode() + ".png");
        ImageIO.write(image, "png", file);
        // Tapping the album button starts the picker. The test then answers an intent matching
        // that request with the file's URI, as if the user had chosen it.
        host.click(scanner, R.id.tv_album);
        Intent album = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        shadowOf(scanner).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /**
     * The scan screen's camera decodes a code holding the text. The phone is on silent: the beep
     * would need a file descriptor that the desktop JVM keeps closed to Robolectric.
     */
    static void scan(AppHost host, Activity scanner, String text) {
        DecoratedBarcodeView view = scanner.findViewById(R.id.zxing_barcode_scanner);
        // Reaches the scanner's capture object and the barcode view's callback by their field
        // names, so renaming either field breaks this helper; the beep is turned off before the
        // result is delivered.
        BeepManager beep = ReflectionHelpers.getField(ReflectionHelpers.getField(scanner, "capture"), "beepManager");
        beep.setBeepEnabled(false);
        BarcodeCallback camera = ReflectionHelpers.getField(view.getBarcodeView(), "callback");
        // Hands the callback a QR result holding the text, then settle lets the screen act on it.
        camera.barcodeResult(new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null));
        host.settle();
    }

    /** The phone is on the Wi-Fi network of the name, in the band of the frequency (MHz). */
    static void onWifi(String ssid, int frequency) {
        WifiManager wifi = (WifiManager) AppHost.app().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID("0a:00:00:00:00:01");
        // The frequency decides the band the Wi-Fi page sees, for example 5180 for 5 GHz and 2412
        // for 2.4 GHz.
        shadowOf(info).setFrequency(frequency);
        shadowOf(wifi).setConnectionInfo(info);
        wifi.setWifiEnabled(true);
        ConnectivityManager connectivity = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // mTypeName is set by reflection, so getTypeName reports WIFI for this network.
        ReflectionHelpers.setField(network, "mTypeName", "WIFI");
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
        // The network is registered three ways: by type, as the active network, and as network 1,
        // so each kind of lookup finds it.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        shadowOf(connectivity).addNetwork(ShadowNetwork.newInstance(1), network);
    }
}
