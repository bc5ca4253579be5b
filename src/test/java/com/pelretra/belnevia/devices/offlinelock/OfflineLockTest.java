/*
 * Covers offline-lock passwords with no Bluetooth involved. Each test binds the lock in the server
 * store through OtherDevices, or reaches binding through the key screen, then drives the
 * create-password screens. It checks the issued code in the server's offlinepasswords table, in
 * the local DaoManager record and on the screens that show history. Time and share choices are
 * made in popup windows, which are read through popupView.
 */
package com.pelretra.belnevia.devices.offlinelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelretra.belnevia.AppHost;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.database.DaoManager;
import com.pelretra.belnevia.devices.DeviceSettingActivity;
import com.pelretra.belnevia.devices.DeviceTests;
import com.pelretra.belnevia.devices.OtherDevices;
import com.pelretra.belnevia.devices.UpdateDeviceNickNameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * An offline lock: a password created for a chosen time, kept in the local history and shared by
 * SMS; a key for a scanned lock.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineLockTest {
    private static final String LOCK = "860000000000006";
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

    /**
     * Returns the view with this id from the most recently shown popup, so it must be called after
     * the tap that opens that popup.
     */
    private View popupView(int id) {
        return shadowOf(AppHost.app()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    @Test
    public void aPasswordIsCreatedKeptAndShared() throws Exception {
        DeviceResult lock = OtherDevices.bind(host.server.store, LOCK, "offlinelock", "仓库门");
        Activity page = OtherDevices.open(host, lock);
        host.click(page, R.id.btn_create_pwd);
        // Creating before a time is picked is refused with a toast.
        assertEquals("请选择正确的时间", AppHost.lastToast());

        host.click(page, R.id.cl_input);
        // Confirming the popup's default selection fills in the one-hour duration that is checked
        // next.
        host.click(popupView(R.id.btn_confirm));
        assertEquals("1小时", ((TextView) page.findViewById(R.id.ed_type_hours)).getText().toString());
        host.click(page, R.id.btn_create_pwd);
        // The table is read once here and then polled below until the single issued password
        // appears.
        List<JsonObject> issued = host.server.store.table("offlinepasswords");
        host.waitFor(() -> issued.size() == 1 && ((TextView) page.findViewById(R.id.tv_password)).length() > 0);
        String password = issued.get(0).get("code").getAsString();
        assertEquals(password, ((TextView) page.findViewById(R.id.tv_password)).getText().toString());
        // The server record stores the one-hour choice as the hour value 0001, padded to four
        // digits.
        assertEquals("0001", issued.get(0).get("hour").getAsString());
        // The local database keeps the same code, and the history screen later lists it.
        assertEquals(password, DaoManager.getInstance().getDaoSession().getOfflineLockRecordResultDao().loadAll().get(0).getPassword());

        host.click(page, R.id.ib_share);
        ((EditText) popupView(R.id.ed_phone)).setText("13900000008");
        host.click(popupView(R.id.btn_confirm));
        host.waitForScreen(SharePasswordSuccessActivity.class);
        // The share goes out as an SMS recorded in the server's sms table, sent to the typed
        // number with the code in its text.
        JsonObject sms = host.server.store.table("sms").get(0);
        assertEquals("13900000008", sms.get("phonenumber").getAsString());
        assertTrue(sms.get("text").getAsString().contains(password));

        // On this page ib_add opens the device settings, where the history entry is found by its
        // text.
        host.click(page, R.id.ib_add);
        DeviceSettingActivity settings = host.waitForScreen(DeviceSettingActivity.class);
        host.waitFor(() -> AppHost.screenText(settings).contains("密码生成"));
        OtherDevices.tap(settings, "密码生成");
        OfflineLockPasswordRecordActivity history = host.waitForScreen(OfflineLockPasswordRecordActivity.class);
        host.waitFor(() -> AppHost.screenText(history).contains(password));
        // The history row also shows the one-hour duration chosen above.
        assertTrue(AppHost.screenText(history).contains("1小时"));
    }

    @Test
    public void aScannedLockGetsASingleUseKey() throws Exception {
        // not bound yet: bound and named first
        host.open(new Intent().setClass(AppHost.app(), OfflineLockCreateKeyActivity.class)
                .putExtra("deviceType", "offlinelock").putExtra("deviceId", LOCK));
        // Opening the key screen for an unbound lock binds it to the user and moves on to naming
        // before any key is made.
        host.waitForScreen(UpdateDeviceNickNameActivity.class);
        assertEquals(DeviceTests.PHONE, OtherDevices.onServer(host.server.store, LOCK).get("owner").getAsString());

        // The second key screen is opened only after OtherDevices.local adds the lock's local
        // record.
        OtherDevices.local(LOCK, "offlinelock");
        OfflineLockCreateKeyActivity key = host.open(OfflineLockCreateKeyActivity.class,
                new Intent().putExtra("deviceType", "offlinelock").putExtra("deviceId", LOCK));
        host.click(key, R.id.btn_create_pwd);
        host.waitFor(() -> ((TextView) key.findViewById(R.id.tv_password)).length() > 0);
        // This key is issued with crypttype 0, and its local record carries the duration text
        // checked here rather than the one-hour text above.
        assertEquals("0", host.server.store.table("offlinepasswords").get(0).get("crypttype").getAsString());
        assertEquals("永久", DaoManager.getInstance().getDaoSession().getOfflineLockRecordResultDao().loadAll().get(0).getDayhour());
    }

    @Test
    public void theSettingsPageHostsThePasswordPageWithItsHistory() throws Exception {
        DeviceResult lock = OtherDevices.bind(host.server.store, LOCK, "offlinelock", "仓库门");
        // This create screen lives in the devices package, so it is named in full. It takes the
        // bound lock as extra_data.
        Activity page = host.open(new Intent().setClass(AppHost.app(), com.pelretra.belnevia.devices.DeviceCreateOfflinePwdActivity.class)
                .putExtra("extra_data", lock));
        host.click(page, R.id.cl_input);
        host.click(popupView(R.id.btn_confirm));
        host.click(page, R.id.btn_create_pwd);
        host.waitFor(() -> ((TextView) page.findViewById(R.id.tv_password)).length() > 0);
        String password = ((TextView) page.findViewById(R.id.tv_password)).getText().toString();

        // The record button opens the same history screen, which must list the code just created.
        host.click(page, R.id.ib_record);
        OfflineLockPasswordRecordActivity history = host.waitForScreen(OfflineLockPasswordRecordActivity.class);
        host.waitFor(() -> AppHost.screenText(history).contains(password));
    }
}
