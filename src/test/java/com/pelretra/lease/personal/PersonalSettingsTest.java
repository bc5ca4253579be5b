/*
 * Checks that the personal settings and feedback screens write through to the server store. setUp
 * signs in account "1" and keeps the returned user object, which the tests read and change as the
 * server's copy. The switch test seeds local and server values, toggles both switches, then waits
 * for the server fields and the redrawn icons. The delete test confirms the dialog and waits for
 * the login screen and the user's removal. The feedback test checks the empty-input toast, then
 * submits text and finds the stored report.
 */
package com.pelretra.lease.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.pelretra.belnevia.AppHost;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.login.LoginActivity;
import com.pelretra.belnevia.personal.FeedbackActivity;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.lease.home.HomeAccounts;
import com.pelretra.lease.home.LandlordHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The personal tab's settings and feedback, as the server ends up. */
@RunWith(RobolectricTestRunner.class)
public class PersonalSettingsTest {

    private AppHost host;
    /**
     * This is the store's own user record, so waiting on its fields observes changes the server
     * makes.
     */
    private JsonObject user;

    @Before
    public void setUp() {
        host = AppHost.start();
        user = HomeAccounts.signIn(host.server.store, "1");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void theNotifyAndSmsSwitchesReachTheServer() {
        // Server and local values are set so that each click flips a known state: notify is "1"
        // locally, and SMS is "0" both locally and on the server.
        user.addProperty("shortmessage", "0");
        UserUtil.saveUserNotify("1");
        UserUtil.saveUserMessage("0");
        UserSettingActivity settings = host.open(UserSettingActivity.class, new Intent());
        ImageView notify = settings.findViewById(R.id.iv_notify_state);
        ImageView sms = settings.findViewById(R.id.iv_message_state);
        // The notify icon starts as kaiguankai, drawn from the locally saved "1".
        assertEquals(R.drawable.kaiguankai, shadowOf(notify.getDrawable()).getCreatedFromResId());

        host.click(settings, R.id.cl_notify_message);
        // Clicking notify takes the server's value from 1 to 0, and clicking SMS takes it from 0
        // to 1.
        host.waitFor(() -> "0".equals(user.get("notification").getAsString()));
        host.click(settings, R.id.cl_short_message);
        host.waitFor(() -> "1".equals(user.get("shortmessage").getAsString()));
        // The screen redraws both switches from the answer.
        host.waitFor(() -> shadowOf(notify.getDrawable()).getCreatedFromResId() == R.drawable.kaiguanbi
                && shadowOf(sms.getDrawable()).getCreatedFromResId() == R.drawable.kaiguankai);
    }

    @Test
    public void deletingTheAccountRemovesItFromTheServerAndReturnsToLogin() {
        host.launch();
        LandlordHomeActivity home = host.waitForScreen(LandlordHomeActivity.class);
        host.click(home, R.id.rb_personal);
        host.click(home, R.id.cl_setting);
        UserSettingActivity settings = host.waitForScreen(UserSettingActivity.class);

        host.click(settings, R.id.cl_debug_user);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.waitForScreen(LoginActivity.class);
        // The user's removal is waited for rather than asserted, since it may land after the login
        // screen appears.
        host.waitFor(() -> !host.server.store.users.containsKey(HomeAccounts.PHONE));
        // Either state passes, because the settings screen may be finishing but not yet destroyed
        // when checked.
        assertTrue(settings.isFinishing() || settings.isDestroyed());
    }

    @Test
    public void feedbackReachesTheServer() {
        host.launch();
        LandlordHomeActivity home = host.waitForScreen(LandlordHomeActivity.class);
        host.click(home, R.id.rb_personal);
        host.click(home, R.id.cl_suggest);
        FeedbackActivity feedback = host.waitForScreen(FeedbackActivity.class);
        host.click(feedback, R.id.btn_submit);
        // An empty submit only shows the toast; the screen stays open for the retry below.
        assertEquals("请输入反馈内容", AppHost.lastToast());

        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("门锁电量提示不准确");
        host.click(feedback, R.id.btn_submit);
        host.waitFor(() -> host.server.store.find("reports", "phonenumber", HomeAccounts.PHONE) != null);
        JsonObject report = host.server.store.find("reports", "phonenumber", HomeAccounts.PHONE);
        assertEquals("门锁电量提示不准确", report.get("detail").getAsString());
        // The screen finishes once the server has accepted the report.
        host.waitFor(feedback::isFinishing);
    }
}
