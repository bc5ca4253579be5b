/*
 * Drives both landlord homes through AppHost. As the tests show, saved user type "2" launches
 * LandlordNewHomeActivity and type "1" launches LandlordHomeActivity. shown() names the tab
 * fragment on display, opens() taps a row and waits for the screen it starts, and back() finishes
 * a screen so the one below is current again. Each test signs in through HomeAccounts before
 * launch(), and the rows it adds to the server decide which screens open.
 */
package com.pelretra.lease.home;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.pelretra.belnevia.AboutAPPActivity;
import com.pelretra.belnevia.AesActvity;
import com.pelretra.belnevia.AppHost;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseFragment;
import com.pelretra.belnevia.integral.MyIntegralInfoActivity;
import com.pelretra.belnevia.login.LoginActivity;
import com.pelretra.belnevia.message.CtidFragment;
import com.pelretra.belnevia.message.CtidNewFragment;
import com.pelretra.belnevia.message.InviteMessageListActivity;
import com.pelretra.belnevia.message.MessageActivity;
import com.pelretra.belnevia.message.MessageNewFragment;
import com.pelretra.belnevia.personal.FeedbackActivity;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.lease.identity.RealNameAuthNewActivity;
import com.pelretra.lease.personal.LandlordPersonalFragment;
import com.pelretra.lease.personal.LandlordPersonalNewFragment;
import com.pelretra.lease.personal.UserSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The new home's drawer rows and the tabs of both homes (with the old personal tab's message centre). */
@RunWith(RobolectricTestRunner.class)
public class HomeShellTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = AppHost.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Fragments that are added but hidden are skipped, so only the tab on display counts. Returns
     * null when none qualifies, and an instanceof check on null is false.
     */
    private static Fragment shown(Activity home) {
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseFragment && f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    /** Taps a row and waits for the screen it opens. */
    private <T extends Activity> T opens(Activity from, int row, Class<T> screen) {
        host.click(from, row);
        return host.waitForScreen(screen);
    }

    private void back(Activity screen) {
        // settle lets the host run pending work, so the next tap reaches the screen below.
        screen.finish();
        host.settle();
    }

    // An account that the server holds without a registration id gets the profile update too.
    @Test
    public void theNewHomeUpdatesAProfileWithoutARegistrationId() {
        JsonObject user = HomeAccounts.signIn(host.server.store, "2");
        synchronized (host.server.store) {
            // registeredid is removed from the same object the store holds, under the store's
            // lock, before launch.
            user.remove("registeredid");
        }
        host.launch();
        host.waitForScreen(LandlordNewHomeActivity.class);
        // Passes once the app's profile update has written registeredid back into the stored user.
        // The read happens under the same lock.
        host.waitFor(() -> {
            synchronized (host.server.store) {
                return user.has("registeredid");
            }
        });
    }

    @Test
    public void theDrawerRowsOpenTheirScreens() {
        HomeAccounts.signIn(host.server.store, "2");
        host.launch();
        LandlordNewHomeActivity home = host.waitForScreen(LandlordNewHomeActivity.class);
        // Waits for the home fragment first, so the drawer button exists before it is tapped.
        host.waitFor(() -> shown(home) instanceof LandlordNewHomeFragment);
        host.click(home, R.id.img_my);

        // Points: the integral account is made on the server first.
        back(opens(home, R.id.lin_zhanghu, MyIntegralInfoActivity.class));
        assertNotNull(host.server.store.find("integral", "phonenumber", HomeAccounts.PHONE));
        back(opens(home, R.id.lin_bangzhu, FeedbackActivity.class));
        // No ID card stored yet: the verification screen.
        back(opens(home, R.id.lin_shiming, RealNameAuthNewActivity.class));
        back(opens(home, R.id.lin_xiugaimima, AesActvity.class));
        UserSettingActivity settings = opens(home, R.id.lin_shezhi, UserSettingActivity.class);
        back(opens(settings, R.id.cl_about_belnevia, AboutAPPActivity.class));
        back(settings);

        host.click(home, R.id.lin_tuichu);
        // The logout confirmation is a PopupWindow, not an activity. The application shadow gives
        // the latest one, and its logout text is clicked directly.
        shadowOf(AppHost.app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_logout).performClick();
        host.waitForScreen(LoginActivity.class);
        // An empty saved token shows the session ended along with the move to login.
        assertTrue(UserUtil.getLoginToken().isEmpty());
    }

    /** Waits for the digital ID tab's QR code and gives its text. */
    private String ctidCode(Activity home) throws Exception {
        ImageView code = home.findViewById(R.id.cdid_image);
        // Waits for the code image to become visible before reading the text from its QR code.
        host.waitFor(() -> code.getVisibility() == View.VISIBLE);
        return AppHost.qrText(code);
    }

    @Test
    public void theTabsOfBothHomesShowTheirPages() throws Exception {
        HomeAccounts.signIn(host.server.store, "2");
        // A verified ID card plus a ctidverified row for the phone are added, so the digital ID
        // tab has a card to draw.
        HomeAccounts.verified(host.server.store);
        // The phone passed the digital ID's SMS check before.
        JsonObject sms = new JsonObject();
        sms.addProperty("phone", HomeAccounts.PHONE);
        host.server.store.table("ctidverified").add(sms);
        host.launch();
        LandlordNewHomeActivity home = host.waitForScreen(LandlordNewHomeActivity.class);
        host.click(home, R.id.rb_message);
        assertTrue(shown(home) instanceof MessageNewFragment);
        host.click(home, R.id.ctid_lin);
        assertTrue(shown(home) instanceof CtidNewFragment);
        // The digital ID tab draws the user's own card (its answer comes before the home closes).
        assertTrue(ctidCode(home).contains("11010519491231002X"));
        host.click(home, R.id.rb_personal);
        assertTrue(shown(home) instanceof LandlordPersonalNewFragment);

        // With the saved type set to "1", the next launch brings up the old home. The new home is
        // finished first, so it is not the screen being waited on.
        UserUtil.saveUserType("1");
        home.finish();
        host.launch();
        LandlordHomeActivity old = host.waitForScreen(LandlordHomeActivity.class);
        host.click(old, R.id.rb_message);
        // In the old home the message tab shows the digital ID fragment.
        assertTrue(shown(old) instanceof CtidFragment);
        assertTrue(ctidCode(old).contains("11010519491231002X"));
        host.click(old, R.id.rb_personal);
        assertTrue(shown(old) instanceof LandlordPersonalFragment);
        // The old personal tab's message centre.
        MessageActivity messages = opens(old, R.id.cl_suggest_ctid, MessageActivity.class);
        // Returns from the invite list to messages, then finishes messages to get back to the old
        // home's tabs.
        back(opens(messages, R.id.tv_invite_msg, InviteMessageListActivity.class));
        back(messages);
        host.click(old, R.id.rb_home);
        assertTrue(shown(old) instanceof LandlordHomeFragment);
    }
}
