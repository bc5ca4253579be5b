/*
 * Drives lock invitations from start to finish against the host's server. The owner invites from a
 * lock's user list or through a multi-lock permission group, then People.signIn switches the app
 * to the invitee, who answers in the message centre. Results are checked in three places: the
 * "invites" table, the lock's permission groups via People.group, and the device list the server
 * returns to the invitee. Every sign-in replaces the app's token, so each step runs as whoever
 * signed in last; deviceList also signs in as the phone it is given.
 */
package com.pelretra.belnevia.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pelretra.belnevia.AppHost;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.database.DaoManager;
import com.pelretra.belnevia.devices.DeviceListNewActivity;
import com.pelretra.belnevia.devices.nblock.DeviceNewDetailsActivity;
import com.pelretra.belnevia.message.InviteMessageActivity;
import com.pelretra.belnevia.message.InviteMessageListActivity;
import com.pelretra.belnevia.message.MessageActivity;
import com.pelretra.belnevia.message.SystemMessageActivity;
import com.pelretra.belnevia.netcore.NetworkRecordlist;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.permission.PermissionDeviceActivity;
import com.pelretra.belnevia.permission.PermissionGroupDeviceActivity;
import com.pelretra.belnevia.permission.PermissionGroupListActivity;
import com.pelretra.belnevia.permission.PermissionGroupListSelectActivity;
import com.pelretra.belnevia.permission.PermissionListSelectActivity;
import com.pelretra.belnevia.permission.PermissionUserListActivity;
import com.pelretra.belnevia.utils.DeviceUtil;
import com.pelretra.belnevia.utils.UserUtil;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Inviting a user to a lock or a group, and the invitee answering in the message centre. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {
    private static final String OWNER = "13800000001";
    private static final String FRIEND = "13900000002";
    private AppHost host;
    private DeviceResult lock;

    @Before
    public void setUp() {
        host = AppHost.start();
        // The friend is signed in first only so that the account exists. The owner's sign-in then
        // leaves the app acting as the owner.
        People.signIn(host, FRIEND);
        People.signIn(host, OWNER);
        // The lock starts with no permission groups, and its DeviceResult is the "extra_data"
        // handed to the user list screen.
        lock = People.lock(host, OWNER, "869000000000101", "RCNB10");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void agreedInvitationPutsTheLockInTheInviteesList() {
        inviteFromUserList(FRIEND);

        People.signIn(host, FRIEND);
        InviteMessageActivity detail = openInvitation();
        // The invitation detail names the inviter by phone.
        assertTrue(AppHost.screenText(detail).contains(OWNER + "邀请"));
        detail.findViewById(R.id.iv_agreen).performClick();
        host.waitFor(detail::isFinishing);

        // The key "superuser" is the group that the invitation text shows as the default user.
        assertTrue(People.group(host, "869000000000101", "superuser").has(FRIEND));
        // deviceList signs in as the friend, so the steps that follow use the friend's token.
        host.waitFor(() -> deviceList(FRIEND).contains("869000000000101"));

        // The invitee (real-name checked) taps the lock in 智能设备 on a phone that holds the lock
        // (as its home stores it) but none of its permissions yet: they load, then its page opens
        // with what a default user may do.
        UserUtil.saveAuth(true);
        // The friend's device list from the server is stored on the phone, with the friend's token
        // still active from deviceList.
        DeviceUtil.saveDevices(NetworkRequest.getMainInstance().getDeviceList(UserUtil.getRCToken()).blockingFirst());
        DaoManager.getInstance().getDaoSession().getDevicePermissionDao().deleteAll();
        // Clearing the session drops its cached entities, so rows deleted just above cannot be
        // served from memory.
        DaoManager.getInstance().getDaoSession().clear();
        DeviceListNewActivity devices = host.open(DeviceListNewActivity.class, new Intent().putExtra("extra_data2", 0));
        RecyclerView tiles = devices.findViewById(R.id.lv_device);
        // The tile text carries the tail "000101" of the device id.
        host.waitFor(() -> AppHost.screenText(devices).contains("000101"));
        host.click(tiles.getChildAt(0));
        Activity page = host.waitForScreen(DeviceNewDetailsActivity.class);
        host.waitFor(() -> AppHost.screenText(page).contains("用户管理"));

        // The owner is signed in again to see the acceptance notice among the system messages.
        People.signIn(host, OWNER);
        SystemMessageActivity messages = host.open(SystemMessageActivity.class, new Intent());
        host.waitFor(() -> AppHost.screenText(messages).contains(FRIEND + "接受了你的邀请"));
    }

    @Test
    public void refusedInvitationLeavesTheLockOut() {
        inviteFromUserList(FRIEND);

        People.signIn(host, FRIEND);
        InviteMessageActivity detail = openInvitation();
        detail.findViewById(R.id.btn_refuse).performClick();
        host.waitFor(detail::isFinishing);

        // A refusal must add nothing to the group or to the friend's device list, and must set the
        // invite's status to "refuse".
        assertFalse(People.group(host, "869000000000101", "superuser").has(FRIEND));
        assertFalse(deviceList(FRIEND).contains("869000000000101"));
        assertEquals("refuse", invites().get(0).get("status").getAsString());
    }

    @Test
    public void phoneChecks() {
        InviteActivity invite = openInvite();
        // "138-0013-80" is 11 characters long, so only the special-character rule can reject it.
        type(invite, "138-0013-80", "小王");
        assertEquals("手机号不能包含特殊字符", AppHost.lastToast());
        // Ten plain digits pass the character rule and fail the 11-digit rule.
        type(invite, "1380013800", "小王");
        assertEquals("请输入11位手机号", AppHost.lastToast());

        ((EditText) invite.findViewById(R.id.ed_phone)).setText("13700000009");
        // The tap must come after the registration check started by typing has set this flag, so
        // that the unregistered-number toast is shown and no invite is written.
        host.waitFor(() -> NetworkRecordlist.getInstance().getIsregister());
        invite.findViewById(R.id.btn_invite).performClick();
        host.settle();
        assertEquals("该手机号未注册，请重新输入", AppHost.lastToast());
        assertTrue(invites().isEmpty());
    }

    @Test
    public void deviceGroupIsCreatedAndPicked() {
        InviteActivity invite = openInvite();
        invite.findViewById(R.id.cl_select_group).performClick();
        PermissionListSelectActivity picker = host.waitForScreen(PermissionListSelectActivity.class);
        // The picker lists the built-in default group before any group has been added.
        host.waitFor(() -> AppHost.screenText(picker).contains("默认用户"));

        picker.findViewById(R.id.tv_add_group).performClick();
        PermissionDeviceActivity add = host.waitForScreen(PermissionDeviceActivity.class);
        ((EditText) add.findViewById(R.id.ed_group_name)).setText("家人");
        ((ListView) add.findViewById(R.id.lv_permission)).setItemChecked(0, true);
        add.findViewById(R.id.tv_save).performClick();
        host.waitFor(add::isFinishing);

        // After the add screen finishes, the picker reloads and shows the new group.
        host.waitFor(() -> AppHost.screenText(picker).contains("家人"));
        clickText(picker, "家人");
        host.waitFor(picker::isFinishing);
        host.settle();
        // Picking a group closes the picker and writes its name into the invite screen's group
        // field.
        assertEquals("家人", ((TextView) invite.findViewById(R.id.tv_group)).getText().toString());

        type(invite, FRIEND, "小王");
        host.waitFor(invite::isFinishing);
        // The stored invite carries the picked group's name as "pgroup".
        assertEquals("家人", invites().get(0).get("pgroup").getAsString());
    }

    @Test
    public void multiGroupOfTwoLocksIsCreatedAndItsInviteeHoldsBoth() {
        People.lock(host, OWNER, "869000000000102", "RCNB10");
        // the owner's phone holds its locks, as its home stores them (the device list shows the
        // stored list and the server's, whichever comes last)
        DeviceUtil.saveDevices(NetworkRequest.getMainInstance().getDeviceList(UserUtil.getRCToken()).blockingFirst());
        PermissionGroupListActivity groups = host.open(PermissionGroupListActivity.class, new Intent());
        groups.findViewById(R.id.tv_add_group).performClick();
        PermissionGroupDeviceActivity add = host.waitForScreen(PermissionGroupDeviceActivity.class);
        host.click(add, R.id.tv_save);
        // With no name, the save is refused before the device check runs.
        assertEquals("请输入权限组名称", AppHost.lastToast());
        ((EditText) add.findViewById(R.id.ed_group_name)).setText("租客");
        host.click(add, R.id.tv_save);
        // With a name but no devices, the device check rejects the save.
        assertEquals("请选择设备", AppHost.lastToast());

        // the two locks, picked in the device list
        host.click(add, R.id.tv_device);
        DeviceListNewActivity pick = host.waitForScreen(DeviceListNewActivity.class);
        RecyclerView tiles = pick.findViewById(R.id.lv_device);
        // Both of the owner's locks must appear as tiles before they can be tapped.
        host.waitFor(() -> tiles.getChildCount() == 2);
        tiles.getChildAt(0).performClick();
        tiles.getChildAt(1).performClick();
        // Confirms the two selected tiles and returns to the add screen.
        host.click(pick, R.id.add_device_text);
        host.waitFor(() -> host.current() == add);
        // The chosen locks are shown by their id tails, joined with "、".
        assertTrue(AppHost.screenText(add).contains("000101、000102"));
        host.click(add, R.id.tv_save);
        host.waitFor(add::isFinishing);
        host.waitFor(() -> AppHost.screenText(groups).contains("租客"));

        groups.findViewById(R.id.btn_invite).performClick();
        InviteActivity invite = host.waitForScreen(InviteActivity.class);
        invite.findViewById(R.id.cl_select_group).performClick();
        PermissionGroupListSelectActivity picker = host.waitForScreen(PermissionGroupListSelectActivity.class);
        host.waitFor(() -> AppHost.screenText(picker).contains("租客"));
        clickText(picker, "租客");
        host.waitFor(picker::isFinishing);

        type(invite, FRIEND, "小王");
        host.waitFor(invite::isFinishing);
        // Sending the invitation goes back to the group list.
        host.waitForScreen(PermissionGroupListActivity.class);
        // The invitation alone does not put the friend in the group.
        assertFalse(People.group(host, "869000000000101", "租客").has(FRIEND));

        // the invitee agrees and holds both locks under the group's name
        People.signIn(host, FRIEND);
        // The invitation text names the group that was created, not the default user.
        InviteMessageActivity detail = openInvitation(OWNER + "邀请你成为租客用户");
        detail.findViewById(R.id.iv_agreen).performClick();
        host.waitFor(detail::isFinishing);
        // Agreeing once adds the friend to the group on both locks.
        assertTrue(People.group(host, "869000000000101", "租客").has(FRIEND));
        assertTrue(People.group(host, "869000000000102", "租客").has(FRIEND));
    }

    private InviteActivity openInvite() {
        // The user list is opened for the lock from setUp, so every invite made from it is for
        // that lock.
        PermissionUserListActivity users = host.open(PermissionUserListActivity.class, new Intent().putExtra("extra_data", lock));
        users.findViewById(R.id.btn_add_user).performClick();
        return host.waitForScreen(InviteActivity.class);
    }

    /**
     * Sends one invitation and checks that it is stored as "waiting". It reads row 0, so it
     * expects this to be the first invite in the table.
     */
    private void inviteFromUserList(String phone) {
        InviteActivity invite = openInvite();
        type(invite, phone, "小王");
        host.waitFor(invite::isFinishing);
        assertEquals("waiting", invites().get(0).get("status").getAsString());
    }

    private InviteMessageActivity openInvitation() {
        return openInvitation(OWNER + "邀请你成为默认用户");
    }

    /** The invitee opens the message centre, the invitations, then the one that reads so. */
    private InviteMessageActivity openInvitation(String text) {
        // The invitation is found by its text in the list, so the list must load before the click.
        MessageActivity centre = host.open(MessageActivity.class, new Intent());
        centre.findViewById(R.id.tv_invite_msg).performClick();
        InviteMessageListActivity list = host.waitForScreen(InviteMessageListActivity.class);
        host.waitFor(() -> AppHost.screenText(list).contains(text));
        clickText(list, text);
        return host.waitForScreen(InviteMessageActivity.class);
    }

    /**
     * Fills both fields, lets the host settle, taps invite, then settles again so that any toast
     * or finish has happened before the caller checks.
     */
    private void type(InviteActivity invite, String phone, String name) {
        ((EditText) invite.findViewById(R.id.ed_phone)).setText(phone);
        ((EditText) invite.findViewById(R.id.ed_name)).setText(name);
        host.settle();
        invite.findViewById(R.id.btn_invite).performClick();
        host.settle();
    }

    private List<JsonObject> invites() {
        // Returns the store's "invites" rows, read while holding the store's monitor.
        synchronized (host.server.store) {
            return host.server.store.table("invites");
        }
    }

    /** The device ids the server lists for a user, asked as the app asks. */
    private String deviceList(String phone) {
        People.signIn(host, phone);
        StringBuilder ids = new StringBuilder();
        for (DeviceResult device : NetworkRequest.getMainInstance()
                .getDeviceList(UserUtil.getRCToken()).blockingFirst()) {
            // Ids are joined with spaces, and callers test for a device id with contains.
            ids.append(device.getDeviceid()).append(' ');
        }
        return ids.toString();
    }

    /** Clicks the row that shows the text. */
    static void clickText(Activity activity, String text) {
        // Takes the first text view in the window whose text contains the given text. It climbs to
        // a clickable ancestor or to a direct child of an AdapterView. An adapter row is clicked
        // through performItemClick with its position and id, so item-click listeners fire. Any
        // other match gets a plain performClick, and no match does nothing.
        View view = find(activity.getWindow().getDecorView(), text);
        while (view != null && !view.isClickable() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view != null && view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else if (view != null) {
            view.performClick();
        }
    }

    /**
     * A depth-first search in child order that matches on a substring of a TextView's text,
     * returning null when nothing matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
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
