package com.pelretra.belnevia.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.pelretra.belnevia.AppHost;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.login.LoginActivity;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.lease.UnderstandUserActivity;
import com.pelretra.lease.home.HomeAccounts;
import com.pelretra.lease.home.LandlordHomeActivity;
import com.pelretra.utils.MD5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Personal info and the password change, from the old home's personal tab. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private AppHost host;
    private JsonObject user;
    private LandlordHomeActivity home;

    @Before
    public void setUp() {
        host = AppHost.start();
        user = HomeAccounts.signIn(host.server.store, "1");
        host.launch();
        home = host.waitForScreen(LandlordHomeActivity.class);
        host.click(home, R.id.rb_personal);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Sets the text directly, without simulated key events. A view that is not an EditText fails
     * the cast, and an id missing from the activity gives a null view and a NullPointerException
     * on setText.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void personalInfoIsSavedOnTheServerAndAnEmojiNameIsRefused() {
        host.click(home, R.id.cl_info);
        PersonalInfoActivity info = host.waitForScreen(PersonalInfoActivity.class);
        assertTrue(AppHost.screenText(info).contains(HomeAccounts.PHONE));

        // The nickname ends in an emoji, which is a surrogate pair. The save is refused with a
        // toast and no request is made, so the stored user still has no nickname field.
        type(info, R.id.et_nickname, "房东\uD83D\uDE00");
        host.click(info, R.id.btn_save);
        assertEquals("请输入正确的昵称", AppHost.lastToast());
        assertFalse(user.has("nickname"));

        type(info, R.id.et_nickname, "老王");
        host.click(info, R.id.rb_female);
        host.click(info, R.id.btn_save);
        // Saving a valid form finishes the screen. Waiting for that means the save request has
        // been answered before the record is read.
        host.waitFor(info::isFinishing);
        assertEquals("老王", user.get("nickname").getAsString());
        assertEquals("女", user.get("gender").getAsString());
        // The accepted nickname is also kept on the app side through UserUtil.
        assertEquals("老王", UserUtil.getNickname());
    }

    @Test
    public void aChangedPasswordEndsTheSessionAndLogsIn() {
        host.click(home, R.id.cl_update_password);
        UpdatePwdActvity change = host.waitForScreen(UpdatePwdActvity.class);
        host.click(change, R.id.cdtv_code);
        host.waitFor(() -> "发送成功".equals(AppHost.lastToast()));
        type(change, R.id.et_verification_code, host.server.store.smsCodes.get(HomeAccounts.PHONE));
        type(change, R.id.et_new_password, "newpass88");
        // The confirmation differs from the new password by one character, so submit must stop
        // with the mismatch toast.
        type(change, R.id.et_confirm_password, "newpass89");
        host.click(change, R.id.btn_submit);
        assertEquals("两次输入的密码不一致", AppHost.lastToast());

        type(change, R.id.et_confirm_password, "newpass88");
        host.click(change, R.id.btn_submit);
        LoginActivity login = host.waitForScreen(LoginActivity.class);
        // The store keeps an MD5 hash rather than the plain password, so the expected value goes
        // through MD5Util. An empty saved token shows that the session was ended.
        assertEquals(MD5Util.MD5("newpass88"), host.server.store.passwords.get(HomeAccounts.PHONE));
        assertTrue(UserUtil.getLoginToken().isEmpty());

        type(login, R.id.cet_username, HomeAccounts.PHONE);
        type(login, R.id.pwet_password, "newpass88");
        host.click(login, R.id.rb_one);
        host.click(login, R.id.btn_login);
        // Signing in with the new password counts as successful once this screen appears.
        host.waitForScreen(UnderstandUserActivity.class);
    }
}
