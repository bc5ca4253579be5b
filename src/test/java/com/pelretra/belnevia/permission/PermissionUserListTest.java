/*
 * Before each test, puts the friend in the lock's "superuser" group both on the server and in the
 * DeviceResult given to the user list screen, so the screen and the server start the same. It then
 * expands the first group to bring the friend's row into view. The delete test waits for the
 * server group to drop the friend, for the success toast, and for the reloaded list. The rename
 * test fills the remark popup and checks the toast, the screen, the popup's dismissal and the
 * stored remark.
 */
package com.pelretra.belnevia.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelretra.belnevia.AppHost;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.invite.People;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** A lock's users: deleting one, renaming one. */
@RunWith(RobolectricTestRunner.class)
public class PermissionUserListTest {
    private static final String OWNER = "13800000001";
    private static final String FRIEND = "13900000002";
    private AppHost host;
    private PermissionUserListActivity screen;

    @Before
    public void setUp() {
        host = AppHost.start();
        People.signIn(host, FRIEND);
        People.signIn(host, OWNER);
        DeviceResult lock = People.lock(host, OWNER, "869000000000101", "RCNB10");
        synchronized (host.server.store) {
            JsonObject users = new JsonObject();
            users.addProperty(FRIEND, "0");
            // The group is added to the device record already in the store, so no second device is
            // created.
            host.server.store.find("devices", "deviceid", "869000000000101").getAsJsonObject("permissions").add("superuser", users);
        }
        // The lock as the device list stored it, with its users.
        HashMap<String, String> users = new HashMap<>();
        users.put(FRIEND, "0");
        // This is the changeable HashMap that People.lock set, so the group can be added in place.
        lock.getPermissions().put("superuser", users);
        lock.setCurrentLoginId(OWNER);
        lock.initUser();

        screen = host.open(PermissionUserListActivity.class, new Intent().putExtra("extra_data", lock));
        // The default group's header loads first. Its children appear only after expandGroup(0),
        // which is why the friend is awaited afterwards.
        host.waitFor(() -> AppHost.screenText(screen).contains("默认用户"));
        ((ExpandableListView) screen.findViewById(R.id.lv_control)).expandGroup(0);
        host.waitFor(() -> AppHost.screenText(screen).contains(FRIEND));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void deletedUserLeavesTheLockOnTheServer() {
        userRow().findViewById(R.id.tv_delete_user).performClick();
        // The server change is awaited before the toast, as both arrive asynchronously.
        host.waitFor(() -> !People.group(host, "869000000000101", "superuser").has(FRIEND));
        // lastToast can be null before any toast, and the message only has to start with the
        // success text.
        host.waitFor(() -> AppHost.lastToast() != null && AppHost.lastToast().startsWith("操作成功"));
        // The reload shows the users the server now holds.
        host.waitFor(() -> !AppHost.screenText(screen).contains(FRIEND));
    }

    @Test
    public void renamedUserShowsTheRemark() {
        userRow().findViewById(R.id.tv_remake).performClick();
        // The rename option opens a popup, and Robolectric keeps the latest popup shown.
        PopupWindow popup = shadowOf(AppHost.app()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.ed_remark_name)).setText("老王");
        popup.getContentView().findViewById(R.id.btn_remark_confirm).performClick();

        host.waitFor(() -> "重命名成功".equals(AppHost.lastToast()));
        host.waitFor(() -> AppHost.screenText(screen).contains("老王"));
        assertFalse(popup.isShowing());
        synchronized (host.server.store) {
            // The remark is stored per invitee phone, together with the owner who set it.
            JsonObject remark = host.server.store.find("remarks", "phone", FRIEND);
            assertEquals(OWNER, remark.get("owner").getAsString());
            assertEquals("老王", remark.get("remark").getAsString());
        }
    }

    private View userRow() {
        // Finds the text view showing exactly the friend's phone, then climbs parents until one
        // holds the delete button, which is taken as that user's row.
        View phone = find(screen.findViewById(R.id.lv_control), FRIEND);
        assertTrue(phone != null);
        View row = phone;
        while (row.findViewById(R.id.tv_delete_user) == null) {
            row = (View) row.getParent();
        }
        return row;
    }

    private static View find(View view, String text) {
        // The text must match exactly, so a phone that is only part of a longer text is not taken.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
