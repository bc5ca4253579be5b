/*
 * Exercises the nblock credential screens against the server store, a BleLockStandIn lock and the
 * shadowed Bluetooth adapter and GATT. setUp turns Bluetooth on, grants location, starts the host,
 * signs in, then registers a lock with the same BLE name and passwords that the device is bound
 * with on the server. Tests reach a list either through the lock page (lockPage waits for the BLE
 * link) or directly (list). They then drive the add, edit and delete screens and check three
 * stores: the server's device record, the lock's credential map and the local greenDAO table.
 * Helpers find and tap views by their shown text, confirm the latest alert dialog and tap inside
 * the latest popup.
 */
package com.pelretra.belnevia.devices.nblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pelretra.belnevia.AppHost;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.bean.params.BindSensor2RCParams;
import com.pelretra.belnevia.bean.params.OperateParams;
import com.pelretra.belnevia.bean.result.DevicePasswordResult;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.SettingResult;
import com.pelretra.belnevia.database.DaoManager;
import com.pelretra.belnevia.database.DevicePasswordResultDao;
import com.pelretra.belnevia.devices.DeviceDetailsActivity;
import com.pelretra.belnevia.devices.DeviceListNewActivity;
import com.pelretra.belnevia.devices.DeviceTests;
import com.pelretra.belnevia.devices.EnteringSuccessActivity;
import com.pelretra.belnevia.devices.OtherDevices;
import com.pelretra.belnevia.devices.gate.RemoteAddNfcPasswordActivity;
import com.pelretra.belnevia.netcore.NetworkRecordlist;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.utils.DeviceUtil;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.btlib.bluetooth.BluetoothBinder;
import com.pelretra.standin.ble.BleLockStandIn;
import com.pelretra.standin.ble.ShadowLockAdapter;
import com.pelretra.standin.ble.ShadowLockGatt;
import com.pelretra.ultimaterecyclerview.UltimateRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.List;

/**
 * A lock's credentials: PINs over BLE and remote, cards, fingerprints and faces enrolled on the
 * lock, edits, and the swipe delete, against the stand-in server and the BLE lock stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowLockGatt.class, ShadowLockAdapter.class})
public class CredentialsTest {
    // BLE address and device id of the lock that setUp binds; most tests work on this device.
    private static final String MAC = "AA:BB:CC:DD:EE:01";
    private static final String LOCK = "869000000000001";
    // A second lock that faceLock() registers and binds only for the tests that call it.
    private static final String FACE_MAC = "AA:BB:CC:DD:EE:03";
    private static final String FACE_LOCK = "869000000000003";
    private AppHost host;
    private BleLockStandIn lock;
    private DeviceResult device;

    @Before
    public void setUp() throws Exception {
        // Done before AppHost.start(), so the app finds Bluetooth on and location granted from its
        // first screen.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        host = AppHost.start();
        DeviceTests.signIn(host.server.store, "2");
        BindSensor2RCParams params = new BindSensor2RCParams();
        params.setMac(MAC);
        params.setBtname("RCNBG23-01");
        params.setBtpassword("135790");
        params.setBtopenpassword("01234567890123456789");
        // The lock is bound with the same BLE password and open password as the params below, so
        // the values the app gets from the server match what the lock holds.
        lock = BleLockStandIn.add(MAC, "RCNBG23-01", LOCK, "RCNBG23").bind(DeviceTests.PHONE, "135790", "01234567890123456789");
        device = DeviceTests.bind(LOCK, "nblock", "前门", params);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The lock page of the device, connected to its lock. */
    private Activity lockPage(DeviceResult device) {
        // Opens the detail page through the app's own navigation. It then waits until the binder
        // reports this MAC connected, so the callers' shortcuts that need the link work.
        DeviceUtil.gotoDeviceDetail(AppHost.app(), device);
        Activity page = host.waitForScreen(DeviceDetailsActivity.class);
        host.waitFor(() -> BluetoothBinder.getInstance(AppHost.app()).isConnectedDevice(device.getMac()));
        return page;
    }

    /** The list of one type as the lock page opens it, shown once the device is read again. */
    private PasswordListActivity list(DeviceResult device, String type) {
        // extra_data carries the device and extra_data2 carries the credential type, the same
        // extras the lock page passes.
        PasswordListActivity list = host.open(PasswordListActivity.class,
                new Intent().putExtra("extra_data", device).putExtra("extra_data2", type));
        // Ready once the record list has loaded and the local table holds as many rows of the type
        // as the server map; when both counts are zero, it is ready as soon as the list is
        // non-null.
        host.waitFor(() -> NetworkRecordlist.getInstance().getList() != null && localRows(device, type).size() == rows(device, type));
        return list;
    }

    /** A server operate as another client of the server would send it. */
    private static void operate(DeviceResult device, String operate, String password, String nickname) throws Exception {
        OperateParams params = new OperateParams();
        params.setDeviceid(device.getDeviceid());
        params.setType(device.getDevicetype());
        params.setOperate(operate);
        params.setPassword(password);
        params.setNickname(nickname);
        // Start 0, the fixed end time, loop time 0 and times 255 are the same values
        // TyLockTest.addPin sends.
        params.setStarttime("0");
        params.setEndtime("1099511627775");
        params.setLooptime("0");
        params.setTimes("255");
        // Sent straight to the server with the signed-in token, bypassing the UI; isSuccessful is
        // false for any status outside 200–299, and that fails the test.
        assertTrue(NetworkRequest.getMainInstance().operateDevice(UserUtil.getRCToken(), params).execute().isSuccessful());
    }

    private static void confirmDialog() {
        // Idles the main looper first, so a dialog posted by a pending message is showing before
        // getLatestAlertDialog reads it; with no dialog, the next call throws a
        // NullPointerException.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Taps the lock page's shortcut with the title. */
    private static void shortcut(Activity page, String title) {
        GridView grid = page.findViewById(R.id.gv_function);
        // Matches SettingResult titles in adapter order and clicks the first match; the item
        // listener gets a null view along with the position.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (title.equals(((SettingResult) grid.getAdapter().getItem(i)).getTitle())) {
                grid.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no shortcut " + title);
    }

    private JsonObject serverPasswords(DeviceResult device, String type) {
        JsonObject record = host.server.store.find("devices", "deviceid", device.getDeviceid());
        // Maps the type to the field name in the device record: idcard goes to idpassword, and any
        // other type gets "password" appended, so digital becomes digitalpassword and nfc becomes
        // nfcpassword.
        String map = "idcard".equals(type) ? "idpassword" : type + "password";
        // A device with no such field yet counts as an empty map rather than null, so rows()
        // returns 0 for it.
        return record.has(map) ? record.getAsJsonObject(map) : new JsonObject();
    }

    private int rows(DeviceResult device, String type) {
        return serverPasswords(device, type).size();
    }

    private JsonObject serverRecord(String type, String key) {
        // Always reads the setUp lock (field device), never the faceLock. It returns null for a
        // key the map lacks, and the weekly remote add waits on that.
        return serverPasswords(device, type).getAsJsonObject(key);
    }

    private static List<DevicePasswordResult> localRows(DeviceResult device, String type) {
        // Reads the greenDAO table that the app caches credentials in, filtered on both device id
        // and type.
        return DaoManager.getInstance().getDaoSession().getDevicePasswordResultDao().queryBuilder()
                .where(DevicePasswordResultDao.Properties.Deviceid.eq(device.getDeviceid()), DevicePasswordResultDao.Properties.Type.eq(type)).list();
    }

    private static View find(View view, String text) {
        // A view that is hidden or gone is skipped together with its children, so text in a
        // collapsed row or in a tab that is not shown is never matched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares the whole text, so a label that only contains the text does not
        // match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order; the first match found wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view showing the text, or the nearest clickable view around it. */
    private void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("no \"" + text + "\"", view);
        // Climbs to the first clickable ancestor, because a text label usually sits inside a
        // clickable row. If no ancestor is clickable, it stops at the top View and clicks that.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        host.click(view);
    }

    private void tapPopup(String text) {
        // The latest popup is the add-choice popup that ib_add has just opened.
        PopupWindow popup = shadowOf(AppHost.app()).getLatestPopupWindow();
        tap(popup.getContentView(), text);
    }

    @Test
    public void addsAPinOverBleFromTheLockPage() {
        shortcut(lockPage(device), "数字密码");
        PasswordListActivity list = host.waitForScreen(PasswordListActivity.class);
        // ib_add opens a popup listing the add methods; tapPopup picks the BLE one.
        host.click(list.findViewById(R.id.ib_add));
        tapPopup("蓝牙添加数字密码(推荐)");
        AddDigitPasswordActivity add = host.waitForScreen(AddDigitPasswordActivity.class);
        ((TextView) add.findViewById(R.id.ed_name)).setText("家人");
        ((TextView) add.findViewById(R.id.pswView)).setText("123456");
        host.click(add.findViewById(R.id.btn_invite));

        host.waitFor(() -> host.current() == list && AppHost.screenText(list).contains("家人"));
        // The lock stores the PIN padded with f to 20 characters (six digits plus fourteen f), and
        // the value it keeps under that key must be 7.
        assertEquals(Integer.valueOf(7), lock.getCredentials().get("123456ffffffffffffff"));
        assertEquals("家人", serverRecord("digital", "123456ffffffffffffff").get("nickname").getAsString());
        // One local row shows that the list cached the row it displays.
        assertEquals(1, localRows(device, "digital").size());
    }

    @Test
    public void refusesADuplicatePinAndNamesAnUnnamedOne() throws Exception {
        // The PIN is put on the server first, so the app's duplicate check finds 123456 already
        // there.
        operate(device, "adddigitalpassword", "123456ffffffffffffff", "家人");
        lockPage(device);
        PasswordListActivity list = list(device, "digital");
        host.click(list.findViewById(R.id.ib_add));
        tapPopup("蓝牙添加数字密码(推荐)");
        AddDigitPasswordActivity add = host.waitForScreen(AddDigitPasswordActivity.class);
        ((TextView) add.findViewById(R.id.pswView)).setText("123456");
        host.click(add.findViewById(R.id.btn_invite));
        // Refused with a toast before anything is sent, so the server still holds only the one
        // PIN.
        assertEquals("该数字密码已经添加无法重复，请修改", AppHost.lastToast());
        assertEquals(1, rows(device, "digital"));

        ((TextView) add.findViewById(R.id.pswView)).setText("246810");
        host.click(add.findViewById(R.id.btn_invite));
        // 246810 is new, so this time the add reaches the lock.
        host.waitFor(() -> lock.getCredentials().containsKey("246810ffffffffffffff"));
        // With the name left empty, the nickname stored is the type label 数字密码.
        assertEquals("数字密码", serverRecord("digital", "246810ffffffffffffff").get("nickname").getAsString());
    }

    // Takes the remote add choice, fills in the name and PIN, confirms the dialog the app shows
    // once it has sent them, and returns when the list is current again and shows the name.
    private void remoteAddPin(PasswordListActivity list, String name, String pin) {
        host.click(list.findViewById(R.id.ib_add));
        tapPopup("远程添加数字密码");
        RemoteAddDigitPasswordActivity add = host.waitForScreen(RemoteAddDigitPasswordActivity.class);
        ((TextView) add.findViewById(R.id.ed_name)).setText(name);
        ((TextView) add.findViewById(R.id.pswView)).setText(pin);
        host.click(add.findViewById(R.id.btn_invite));
        host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        confirmDialog();
        host.waitFor(() -> host.current() == list && AppHost.screenText(list).contains(name));
    }

    @Test
    public void addsPinsRemotelyIntoOneList() {
        Activity page = lockPage(device);
        shortcut(page, "数字密码");
        PasswordListActivity list = host.waitForScreen(PasswordListActivity.class);
        remoteAddPin(list, "保洁", "888888");
        // Remote PINs are stored under the bare digits, unlike the f-padded keys that BLE adds
        // use.
        assertEquals("保洁", serverRecord("digital", "888888").get("nickname").getAsString());
        // get(0) is the only local row at this point.
        assertEquals("888888", localRows(device, "digital").get(0).getPassword());
        // A remote add also leaves an instruct for the lock, with passwordcontroltype add.
        JsonObject instruct = host.server.store.find("instructs", "deviceid", LOCK);
        assertEquals("add", instruct.get("passwordcontroltype").getAsString());

        remoteAddPin(list, "访客", "666666");
        // The second remote add leaves the first PIN in the same list.
        assertTrue(AppHost.screenText(list).contains("保洁"));

        // Tuesday and Wednesday: from the first day at the start time to the last day at the picked end.
        host.click(list.findViewById(R.id.ib_add));
        tapPopup("远程添加数字密码");
        RemoteAddDigitPasswordActivity weekly = host.waitForScreen(RemoteAddDigitPasswordActivity.class);
        ((TextView) weekly.findViewById(R.id.pswView)).setText("555555");
        // rb_three is the choice that enables the weekday check boxes cb_2 and cb_3 set below.
        host.click(weekly.findViewById(R.id.rb_three));
        ((CheckBox) weekly.findViewById(R.id.cb_2)).setChecked(true);
        ((CheckBox) weekly.findViewById(R.id.cb_3)).setChecked(true);
        host.click(weekly.findViewById(R.id.tv_end_time));
        // Accepts the end-time picker with its default value.
        host.click(shadowOf(AppHost.app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_done));
        host.click(weekly.findViewById(R.id.btn_invite));
        host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        confirmDialog();
        host.waitFor(() -> serverRecord("digital", "555555") != null);
        // Both times are in seconds. The span must be positive and below 2 × 24 × 3600 = 172800,
        // which is two days.
        long span = serverRecord("digital", "555555").get("endtime").getAsLong() - serverRecord("digital", "555555").get("starttime").getAsLong();
        assertTrue(String.valueOf(span), span > 0 && span < 2 * 24 * 3600);
        // Going back from the list returns to the same lock page instance, not to a new one.
        list.onBackPressed();
        host.settle();
        assertSame(page, host.current());
    }

    /** A second lock, one with a camera and an ID-card reader, bound to me. */
    private DeviceResult faceLock() throws Exception {
        // Same steps as setUp, with this lock's own MAC, name, id and passwords: the lock is
        // registered and bound first, then the device is bound on the server.
        BindSensor2RCParams params = new BindSensor2RCParams();
        params.setMac(FACE_MAC);
        params.setBtname("RCNBG74-01");
        params.setBtpassword("246802");
        params.setBtopenpassword("11223344556677889900");
        BleLockStandIn.add(FACE_MAC, "RCNBG74-01", FACE_LOCK, "RCNBG74").bind(DeviceTests.PHONE, "246802", "11223344556677889900");
        return DeviceTests.bind(FACE_LOCK, "nblock", "后门", params);
    }

    /**
     * From the list of the type (and the choice of the add popup, when it has one) to the lock's
     * reader, through the name and validity screen, and starts it.
     */
    private void enrol(PasswordListActivity list, String choice, String name) {
        host.click(list.findViewById(R.id.ib_add));
        if (choice != null) {
            tapPopup(choice);
        }
        AddOtherPasswordActivity other = host.waitForScreen(AddOtherPasswordActivity.class);
        ((TextView) other.findViewById(R.id.ed_name)).setText(name);
        host.click(other.findViewById(R.id.btn_invite));
        // The reader screen is told apart from the naming screen by having an id_next button.
        host.waitFor(() -> host.current() != other && host.current().findViewById(R.id.id_next) != null);
        // Starts the read on the lock.
        host.click(host.current().findViewById(R.id.id_next));
    }

    @Test
    public void enrolsACardAFingerprintAndAFaceOnTheLock() throws Exception {
        DeviceResult faces = faceLock();
        BleLockStandIn faceLock = BleLockStandIn.find(FACE_MAC);
        lockPage(faces);
        // Each row holds the type, the label used in the nickname, and the value the lock must
        // keep for the enrolled key.
        String[][] kinds = {{"nfc", "磁卡", "10"}, {"fingerprint", "指纹", "16"}, {"face", "人脸", "31"}};
        for (String[] kind : kinds) {
            PasswordListActivity list = list(faces, kind[0]);
            // Only the face list shows an add popup; the card and fingerprint lists go straight to
            // the naming screen.
            enrol(list, "face".equals(kind[0]) ? "蓝牙添加人脸(推荐)" : null, "本人" + kind[1]);
            EnteringSuccessActivity done = host.waitForScreen(EnteringSuccessActivity.class);
            host.click(done.findViewById(R.id.id_next));
            host.waitFor(() -> host.current() == list && AppHost.screenText(list).contains("本人" + kind[1]));

            assertEquals(1, rows(faces, kind[0]));
            // The server key can be longer than 20 characters, and the lock is checked under its
            // first 20.
            String key = serverPasswords(faces, kind[0]).keySet().iterator().next();
            assertEquals(Integer.valueOf(kind[2]), faceLock.getCredentials().get(key.substring(0, 20)));
            assertEquals(1, localRows(faces, kind[0]).size());
            // Each round finishes its list and settles, so the next list() opens a fresh screen
            // and host.current() matches it.
            list.finish();
            host.settle();
        }
    }

    @Test
    public void aFailedFaceReadOffersARetryAndAddsNothing() throws Exception {
        DeviceResult faces = faceLock();
        lockPage(faces);
        PasswordListActivity list = list(faces, "face");
        host.click(list.findViewById(R.id.ib_add));
        tapPopup("蓝牙添加人脸(推荐)");
        AddOtherPasswordActivity other = host.waitForScreen(AddOtherPasswordActivity.class);
        host.click(other.findViewById(R.id.btn_invite));
        AddFacesActivity face = host.waitForScreen(AddFacesActivity.class);
        // what the face manager hands on when the lock reports the read as failed
        face.onParseFail("添加失败");
        host.settle();
        // After the failed read, the face screen stays on with a retry hint, and nothing reaches
        // the server.
        assertSame(face, host.current());
        assertEquals("识别人脸失败/超时,请重试", ((TextView) face.findViewById(R.id.tv_hint)).getText().toString());
        assertEquals(0, rows(faces, "face"));
    }

    @Test
    public void anIdCardIsTakenOnlyWithTheCardThatCarriesItsNumber() throws Exception {
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        DeviceResult faces = faceLock();
        // The reader holds a card with its card number, id number and name; the card number,
        // padded with four f, becomes the credential key.
        BleLockStandIn reader = BleLockStandIn.find(FACE_MAC).holdIdCard("0102030405060708", "11010519491231002X", "张三");
        lockPage(faces);
        PasswordListActivity list = list(faces, "idcard");
        // Empty name: the nickname is taken from the card, as the next assert checks.
        enrol(list, null, "");
        host.waitForScreen(EnteringSuccessActivity.class);
        assertEquals("张三", serverPasswords(faces, "idcard").getAsJsonObject("0102030405060708ffff").get("nickname").getAsString());
        assertEquals(Integer.valueOf(11), reader.getCredentials().get("0102030405060708ffff"));

        // An edit renames the card the lock has; it adds no second one.
        PasswordListActivity cards = list(faces, "idcard");
        host.waitFor(() -> AppHost.screenText(cards).contains("张三"));
        // Row 0 is the only row, the card just enrolled.
        cards.onEdit(0);
        UpdatePasswordActivity edit = host.waitForScreen(UpdatePasswordActivity.class);
        ((TextView) edit.findViewById(R.id.ed_name)).setText("张三的卡");
        host.click(edit.findViewById(R.id.btn_invite));
        host.waitFor(() -> "张三的卡".equals(serverPasswords(faces, "idcard").getAsJsonObject("0102030405060708ffff").get("nickname").getAsString()));
        // The rename keeps the same key, so the card count stays at one.
        assertEquals(1, rows(faces, "idcard"));

        // A different card number with the same id number and name; the app refuses it with a
        // mismatch toast, and neither the server nor the lock gains it.
        reader.holdIdCard("8877665544332211", "11010519491231002X", "张三");
        list = list(faces, "idcard");
        enrol(list, null, "");
        host.waitFor(() -> "身份证信息不匹配".equals(AppHost.lastToast()));
        assertEquals(1, rows(faces, "idcard"));
        assertFalse(reader.getCredentials().containsKey("8877665544332211ffff"));
    }

    @Test
    public void theNewLockPageEnrolsACardForOneRunOfWeekdays() {
        // Opens the new detail page directly and waits for the BLE link itself, as lockPage does
        // for the old page.
        Activity page = host.open(DeviceNewDetailsActivity.class, new Intent().putExtra("extra_data", device));
        host.waitFor(() -> BluetoothBinder.getInstance(AppHost.app()).isConnectedDevice(MAC));
        shortcut(page, "磁卡");
        PasswordNewListActivity list = host.waitForScreen(PasswordNewListActivity.class);
        host.click(list.findViewById(R.id.ib_add));
        AddOtherPasswordNewActivity add = host.waitForScreen(AddOtherPasswordNewActivity.class);
        ((TextView) add.findViewById(R.id.ed_name)).setText("门卡");
        host.click(add.findViewById(R.id.rb_three));
        // Choosing rb_three shows the end-time field.
        assertEquals(View.VISIBLE, add.findViewById(R.id.tv_end_time).getVisibility());
        ((CheckBox) add.findViewById(R.id.cb_1)).setChecked(true);
        ((CheckBox) add.findViewById(R.id.cb_3)).setChecked(true);
        // cb_1 and cb_3 leave a gap at cb_2, so the add is refused with the consecutive-days
        // toast.
        host.click(add.findViewById(R.id.btn_invite));
        assertEquals("周期时间必须连续时间，请重新设置", AppHost.lastToast());

        ((CheckBox) add.findViewById(R.id.cb_2)).setChecked(true);
        // With cb_2 checked too, the days form one run; the end-time picker's default is accepted.
        host.click(add.findViewById(R.id.tv_end_time));
        host.click(shadowOf(AppHost.app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_done));
        host.click(add.findViewById(R.id.btn_invite));
        AddNFCActivity reader = host.waitForScreen(AddNFCActivity.class);
        host.click(reader.findViewById(R.id.id_next));
        host.click(host.waitForScreen(EnteringSuccessActivity.class).findViewById(R.id.id_next));

        // Waits for a PasswordListActivity showing the new name once the success screen is left.
        host.waitFor(() -> host.current() instanceof PasswordListActivity && AppHost.screenText(host.current()).contains("门卡"));
        String key = serverPasswords(device, "nfc").keySet().iterator().next();
        // Here the server key is compared whole, with no cut to 20 characters.
        assertEquals(Integer.valueOf(10), lock.getCredentials().get(key));
        // The loop time stored for the chosen weekdays must be "168".
        assertEquals("168", serverRecord("nfc", key).get("looptime").getAsString());
    }

    @Test
    public void addsAFaceRemotelyFromAPhonePhoto() throws Exception {
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA);
        DeviceResult faces = faceLock();
        shortcut(lockPage(faces), "人脸");
        PasswordListActivity list = host.waitForScreen(PasswordListActivity.class);
        host.click(list.findViewById(R.id.ib_add));
        tapPopup("远程添加人脸");
        RemoteAddFacePasswordNewActivity add = host.waitForScreen(RemoteAddFacePasswordNewActivity.class);
        host.click(add.findViewById(R.id.btn_enterface));
        // The liveness screen takes one photo with the phone's camera.
        Activity liveness = host.current();
        // Answers the camera intent the liveness screen started with a 64×48 bitmap under the data
        // extra, the same extra ACTION_IMAGE_CAPTURE uses for its thumbnail.
        shadowOf(liveness).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
        // The captured photo brings the user back to the same add screen.
        host.waitFor(() -> host.current() == add);

        host.click(add.findViewById(R.id.tv_preview));
        PreviewPicturesActivity preview = host.waitForScreen(PreviewPicturesActivity.class);
        assertNotNull(((ImageView) preview.findViewById(R.id.image)).getDrawable());
        // Closing the preview leaves the add screen to be named and submitted.
        preview.finish();
        ((TextView) add.findViewById(R.id.ed_name)).setText("访客");
        host.click(add.findViewById(R.id.btn_invite));
        host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        confirmDialog();

        host.waitFor(() -> host.current() == list && AppHost.screenText(list).contains("访客"));
        assertEquals(1, rows(faces, "face"));
        // The photo is the credential: a JPEG, hex-encoded.
        assertTrue(serverPasswords(faces, "face").keySet().iterator().next().startsWith("ffd8"));
    }

    @Test
    public void anNbGateOpenedFromTheDeviceListTakesACardTypedIn() throws Exception {
        // The gate is bound through OtherDevices, unlike the locks, and has no BLE lock behind it.
        DeviceResult gate = OtherDevices.bind(host.server.store, "860000000000001", "nbgate", "单元门禁");
        DeviceListNewActivity devices = host.open(DeviceListNewActivity.class, new Intent().putExtra("extra_data2", 0));
        host.waitFor(() -> AppHost.screenText(devices).contains(DeviceUtil.getDeviceNameByType("nbgate")));
        // The device list groups by type name first; tapping the group shows the gate's own
        // nickname, which is tapped next.
        DeviceTests.tap(devices, DeviceUtil.getDeviceNameByType("nbgate"));
        host.waitFor(() -> AppHost.screenText(devices).contains("单元门禁"));
        DeviceTests.tap(devices, "单元门禁");
        shortcut(host.waitForScreen(DeviceNewDetailsActivity.class), "磁卡");
        PasswordNewListActivity list = host.waitForScreen(PasswordNewListActivity.class);
        host.click(list.findViewById(R.id.ib_add));
        RemoteAddNfcPasswordActivity add = host.waitForScreen(RemoteAddNfcPasswordActivity.class);
        ((TextView) add.findViewById(R.id.ed_name)).setText("门卡");
        ((TextView) add.findViewById(R.id.ed_card)).setText("0A1B 2C3G");
        // G is not a hex digit, so the card number is refused with a toast.
        host.click(add.findViewById(R.id.btn_invite));
        assertEquals("请输入正确的卡号", AppHost.lastToast());

        ((TextView) add.findViewById(R.id.ed_card)).setText("0A1B 2C3D");
        // Valid hex with a space in it; the server keys the card as 0a1b2c3d, lower-cased and
        // without the space.
        host.click(add.findViewById(R.id.btn_invite));
        // The list must be a new one, not the one the add started from, and the add screen must be
        // finishing.
        host.waitFor(() -> host.current() instanceof PasswordListActivity && host.current() != list
                && AppHost.screenText(host.current()).contains("门卡"));
        assertTrue(add.isFinishing());
        assertEquals("门卡", serverPasswords(gate, "nfc").getAsJsonObject("0a1b2c3d").get("nickname").getAsString());
    }

    @Test
    public void theManagementListShowsEveryTypeAndSendsTheDelete() throws Exception {
        operate(device, "adddigitalpassword", "123456ffffffffffffff", "家人");
        operate(device, "addnfcpassword", "0a0b0c0d0e0f00000000", "门卡");
        // A rename and an add, both waiting for the lock.
        operate(device, "remoteaddnfcpassword", "0a0b0c0d0e0f00000000", "大门卡");
        operate(device, "remoteadddigitalpassword", "888888", "保洁");
        // As the settings' password management row opens it.
        PasswordManagementActivity all = host.open(PasswordManagementActivity.class, new Intent().putExtra("extra_data", device));
        host.waitFor(() -> AppHost.screenText(all).contains("大门卡") && AppHost.screenText(all).contains("家人")
                && AppHost.screenText(all).contains("保洁"));

        RecyclerView rows = ((UltimateRecyclerView) all.findViewById(R.id.recycler_view)).mRecyclerView;
        // Clicks delete on every laid-out row that shows 家人; rows that are not among the
        // RecyclerView's children are not visited.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (find(rows.getChildAt(i), "家人") != null) {
                host.click(rows.getChildAt(i).findViewById(R.id.delete));
            }
        }
        // Only the start of the toast is checked.
        host.waitFor(() -> AppHost.lastToast() != null && AppHost.lastToast().startsWith("指令发送成功"));
        // The delete is queued as an instruct keyed by the padded PIN.
        JsonObject instruct = host.server.store.find("instructs", "password", "123456ffffffffffffff");
        assertEquals("delete", instruct.get("passwordcontroltype").getAsString());
        // Until the lock has done it, that PIN alone shows as being deleted.
        all.onRefresh();
        host.waitFor(() -> AppHost.screenText(all).contains("删除中"));
        for (int i = 0; i < rows.getChildCount(); i++) {
            // In every laid-out row, showing 家人 and showing 删除中 go together.
            assertEquals(find(rows.getChildAt(i), "家人") != null, find(rows.getChildAt(i), "删除中") != null);
        }
    }

    @Test
    public void anEditChangesTheServersRecord() throws Exception {
        operate(device, "adddigitalpassword", "123456ffffffffffffff", "家人");
        PasswordListActivity list = list(device, "digital");
        host.waitFor(() -> AppHost.screenText(list).contains("家人"));
        list.onEdit(0);
        UpdatePasswordActivity edit = host.waitForScreen(UpdatePasswordActivity.class);
        ((TextView) edit.findViewById(R.id.ed_name)).setText("访客");
        host.click(edit.findViewById(R.id.btn_invite));

        // The rename keeps the PIN's key, so the count below stays at one.
        host.waitFor(() -> "访客".equals(serverRecord("digital", "123456ffffffffffffff").get("nickname").getAsString()));
        assertEquals(1, rows(device, "digital"));

        // Weekly, Tuesday and Wednesday, from 08 o'clock as picked.
        host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The dialog raised after the rename must be confirmed before the list becomes current
        // again.
        confirmDialog();
        host.waitFor(() -> host.current() == list);
        list.onEdit(0);
        UpdatePasswordActivity weekly = host.waitForScreen(UpdatePasswordActivity.class);
        host.click(weekly.findViewById(R.id.rb_three));
        ((CheckBox) weekly.findViewById(R.id.cb_2)).setChecked(true);
        ((CheckBox) weekly.findViewById(R.id.cb_3)).setChecked(true);
        host.click(weekly.findViewById(R.id.tv_start_time));
        View picker = shadowOf(AppHost.app()).getLatestPopupWindow().getContentView();
        ListView hours = picker.findViewById(R.id.wheelview_hour);
        // Clicks row 8 of the hour wheel, which must give a start hour of 8.
        hours.performItemClick(null, 8, 8);
        host.click(picker.findViewById(R.id.btn_done));
        host.click(weekly.findViewById(R.id.btn_invite));
        host.waitFor(() -> "168".equals(serverRecord("digital", "123456ffffffffffffff").get("looptime").getAsString()));
        Calendar start = Calendar.getInstance();
        // starttime is stored in seconds, so it is multiplied by 1000 for Calendar, which then
        // reads it in the default time zone.
        start.setTimeInMillis(serverRecord("digital", "123456ffffffffffffff").get("starttime").getAsLong() * 1000L);
        assertEquals(8, start.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void aSwipeDeleteRemovesThePinFromServerLockAndList() throws Exception {
        shortcut(lockPage(device), "数字密码");
        PasswordListActivity list = host.waitForScreen(PasswordListActivity.class);
        host.click(list.findViewById(R.id.ib_add));
        tapPopup("蓝牙添加数字密码(推荐)");
        AddDigitPasswordActivity add = host.waitForScreen(AddDigitPasswordActivity.class);
        ((TextView) add.findViewById(R.id.pswView)).setText("135246");
        host.click(add.findViewById(R.id.btn_invite));
        host.waitFor(() -> host.current() == list && AppHost.screenText(list).contains("135246"));

        RecyclerView rows = ((UltimateRecyclerView) list.findViewById(R.id.recycler_view)).mRecyclerView;
        // Row 0 is the only row, the PIN just added.
        host.click(rows.getChildAt(0).findViewById(R.id.delete));
        // The delete reaches both the server and the lock before the dialog that follows is
        // confirmed.
        host.waitFor(() -> rows(device, "digital") == 0);
        assertFalse(lock.getCredentials().containsKey("135246ffffffffffffff"));
        confirmDialog();
        host.settle();

        // A fresh list read from the server shows no row, and the local table holds none of the
        // type.
        PasswordListActivity again = list(device, "digital");
        assertFalse(AppHost.screenText(again).contains("135246"));
        assertTrue(localRows(device, "digital").isEmpty());
    }
}
