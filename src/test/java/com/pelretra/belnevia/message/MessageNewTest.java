/*
 * Seeds an invite row as the owner's invitation would leave it, then signs in the home account
 * through HomeAccounts and launches the app. The test goes from the new landlord home's message
 * tab to the invitation list, opens the row and agrees. Success means the friend joins the lock's
 * "superuser" group and the seeded invite's status becomes "agree". The invitee is the home
 * account's phone, so the invitation reaches whoever HomeAccounts signs in.
 */
package com.pelretra.belnevia.message;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelretra.belnevia.AppHost;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.invite.People;
import com.pelretra.lease.home.HomeAccounts;
import com.pelretra.lease.home.LandlordNewHomeActivity;
import com.pelretra.ultimaterecyclerview.UltimateRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Invitations on the new home: its message tab's invitation list, and an invitation agreed from it. */
@RunWith(RobolectricTestRunner.class)
public class MessageNewTest {
    private static final String OWNER = "13900000002";
    private static final String FRIEND = HomeAccounts.PHONE;
    private AppHost host;

    @Before
    public void setUp() {
        host = AppHost.start();
        // Creates the owner's account. The home sign-in below replaces the owner's session.
        People.signIn(host, OWNER);
        People.lock(host, OWNER, "869000000000101", "RCNB10");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void anInvitationAgreedFromTheMessageTabGrantsTheLock() {
        // What the owner's invitation leaves on the server.
        JsonObject invite = new JsonObject();
        synchronized (host.server.store) {
            // The id comes from the store, so it is taken while holding the store's monitor.
            invite.addProperty("_id", host.server.store.newId());
            invite.addProperty("inviter", OWNER);
            invite.addProperty("invitee", FRIEND);
            // The group "superuser" is what the list row shows as the default user.
            invite.addProperty("pgroup", "superuser");
            invite.addProperty("deviceid", "869000000000101");
            invite.addProperty("type", "nblock");
            invite.addProperty("timelimit", "0");
            invite.addProperty("status", "waiting");
            invite.addProperty("time", String.valueOf(System.currentTimeMillis()));
            host.server.store.table("invites").add(invite);
        }
        HomeAccounts.signIn(host.server.store, "2");
        // The app is launched from its entry point rather than by opening a screen directly, so
        // the home screen is reached as a user reaches it.
        host.launch();
        LandlordNewHomeActivity home = host.waitForScreen(LandlordNewHomeActivity.class);
        host.click(home, R.id.rb_message);
        host.click(home, R.id.tv_invite_msg);
        InviteMessageNewListActivity list = host.waitForScreen(InviteMessageNewListActivity.class);
        host.waitFor(() -> row(list, OWNER + "邀请你成为默认用户") != null);
        // A "waiting" invitation is shown as pending.
        assertTrue(AppHost.screenText(list).contains("待处理"));

        host.click(row(list, OWNER + "邀请你成为默认用户"));
        InviteMessageActivity detail = host.waitForScreen(InviteMessageActivity.class);
        host.click(detail, R.id.iv_agreen);
        host.waitFor(detail::isFinishing);
        assertTrue(People.group(host, "869000000000101", "superuser").has(FRIEND));
        // The test checks the very object it put in the table, so it sees the new status only if
        // the server edits that stored row. It waits because the change can land after the detail
        // closes.
        host.waitFor(() -> "agree".equals(invite.get("status").getAsString()));
    }

    /** The list row that shows the text, or null. */
    private static View row(InviteMessageNewListActivity list, String text) {
        // Only the rows currently attached to the inner RecyclerView are scanned, so a row off
        // screen is not found.
        ViewGroup rows = ((UltimateRecyclerView) list.findViewById(R.id.lv_list)).mRecyclerView;
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView content = rows.getChildAt(i).findViewById(R.id.tv_content);
            // The row's content must equal the text exactly, unlike the substring match used in
            // InviteTest.
            if (content != null && text.contentEquals(content.getText())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }
}
