/*
 * Each test gets a fresh AppHost in setUp and stops it in tearDown, so no server state crosses
 * tests. Tests seed accounts straight into the server's store, drive the screens by setting field
 * text and clicking through the host, and then check both what the app shows or stores and what
 * the server's store holds. Every test uses its own phone number, so users, tokens and SMS codes
 * in the store never collide.
 */
package com.pelretra.belnevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelretra.belnevia.forget.ForgetPwdActivity;
import com.pelretra.belnevia.login.LoginActivity;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.regist.RegisterActivity;
import com.pelretra.belnevia.utils.IntentUtils;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.lease.UnderstandUserActivity;
import com.pelretra.lease.home.LandlordHomeActivity;
import com.pelretra.lease.home.LandlordNewHomeActivity;
import com.pelretra.utils.MD5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Start, log in, register, forgot password, agreement, log out and session expiry.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = AppHost.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** An account on the stand-in server, as registering makes it. */
    private void account(String phone, String password) {
        // The id comes from the store, so it does not clash with ids the server hands out itself.
        JsonObject user = new JsonObject();
        user.addProperty("id", host.server.store.newId());
        user.addProperty("phonenumber", phone);
        user.addProperty("type", "Bearer");
        user.addProperty("registeredid", "");
        host.server.store.users.put(phone, user);
        // Only the MD5 hash of the password is kept, so a login succeeds only if the app hashes
        // what was typed the same way.
        host.server.store.passwords.put(phone, MD5Util.MD5(password));
    }

    /**
     * setText fills the field directly, with no focus or key events.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private LoginActivity loginScreen() {
        // With no token stored, the launcher ends on LoginActivity; waitForScreen waits past
        // whatever screens come before it.
        host.launch();
        return host.waitForScreen(LoginActivity.class);
    }

    private void logIn(LoginActivity login, String phone, String password) {
        type(login, R.id.cet_username, phone);
        type(login, R.id.pwet_password, password);
        host.click(login, R.id.rb_one);
        host.click(login, R.id.btn_login);
    }

    // No stored token opens the login screen; a stored one opens the home of the user type.
    @Test
    public void startOpensLoginOrTheHomeOfTheUserType() {
        loginScreen();

        account("13800000002", "password1");
        // A token the store itself issued, so the server accepts it and the start path treats the
        // user as logged in.
        UserUtil.saveLoginToken(host.server.store.newToken("13800000002"));
        UserUtil.saveLoginType("Bearer");
        UserUtil.saveUsername("13800000002");
        // User type "2" leads to LandlordNewHomeActivity and, further down, "1" leads to
        // LandlordHomeActivity.
        UserUtil.saveUserType("2");
        // Started with the application context, so the host picks up the start through settle and
        // follows it.
        IntentUtils.goHome(AppHost.app());
        host.waitForScreen(LandlordNewHomeActivity.class);

        UserUtil.saveUserType("1");
        IntentUtils.goHome(AppHost.app());
        host.waitForScreen(LandlordHomeActivity.class);
    }

    // Log in, tell who you are (sent with PUT users), reach the home.
    @Test
    public void logInThenUnderstandUserThenHome() {
        account("13800000003", "password1");
        LoginActivity login = loginScreen();
        logIn(login, "13800000003", "password1");
        UnderstandUserActivity understand = host.waitForScreen(UnderstandUserActivity.class);
        // A successful login leaves a non-empty stored token.
        assertFalse(UserUtil.getLoginToken().isEmpty());

        host.click(understand, R.id.rb_woman);
        host.click(understand, R.id.btn_complete);
        // Polls the server's store until the chosen gender arrives with the PUT.
        host.waitFor(() -> "女".equals(host.server.store.users.get("13800000003").get("gender").getAsString()));
        host.waitForScreen(LandlordHomeActivity.class);
    }

    @Test
    public void logInRefusesAWrongPasswordAndAnEmptyPhone() {
        account("13800000004", "password1");
        LoginActivity login = loginScreen();
        // With an empty phone the error label shows at once, without any request to the server.
        logIn(login, "", "password1");
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_username_error).getVisibility());

        type(login, R.id.cet_username, "13800000004");
        type(login, R.id.pwet_password, "wrong-pass");
        host.click(login, R.id.btn_login);
        // The toast text is compared exactly, so a change in the app's wording fails this check.
        host.waitFor(() -> "登录失败,用户名或密码错误".equals(AppHost.lastToast()));
        assertTrue(UserUtil.getLoginToken().isEmpty());
    }

    // A password of 15 characters or more is hashed as registering stored it.
    @Test
    public void aLongPasswordLogsIn() {
        // The password is 20 characters long, well past the 15 of the test's comment.
        account("13800000011", "a-long-password-1234");
        LoginActivity login = loginScreen();
        logIn(login, "13800000011", "a-long-password-1234");
        host.waitForScreen(UnderstandUserActivity.class);
    }

    // An SMS code, then the account; it logs in.
    @Test
    public void registerThenLogIn() {
        LoginActivity login = loginScreen();
        host.click(login, R.id.btn_regist);
        RegisterActivity register = host.waitForScreen(RegisterActivity.class);
        type(register, R.id.cet_username, "13800000005");
        host.click(register, R.id.cdtv_code);
        // The code exists only after the server has handled the SMS request, so the test waits for
        // it before reading it.
        host.waitFor(() -> host.server.store.smsCodes.containsKey("13800000005"));
        type(register, R.id.et_verification_code, host.server.store.smsCodes.get("13800000005"));
        type(register, R.id.pwet_password, "password1");
        host.click(register, R.id.rb_one);
        host.click(register, R.id.btn_regist);

        // After registering, the register screen finishes and the login screen is back on top.
        LoginActivity again = host.waitForScreen(LoginActivity.class);
        assertTrue(host.server.store.users.containsKey("13800000005"));
        logIn(again, "13800000005", "password1");
        host.waitForScreen(UnderstandUserActivity.class);
    }

    // A new password set with the SMS code logs in.
    @Test
    public void forgottenPasswordIsReset() {
        account("13800000006", "password1");
        LoginActivity login = loginScreen();
        host.click(login, R.id.tv_forget);
        ForgetPwdActivity forget = host.waitForScreen(ForgetPwdActivity.class);
        type(forget, R.id.cet_username, "13800000006");
        host.click(forget, R.id.cdtv_code);
        host.waitFor(() -> host.server.store.smsCodes.containsKey("13800000006"));
        type(forget, R.id.et_verification_code, host.server.store.smsCodes.get("13800000006"));
        type(forget, R.id.pwet_password, "newpassword2");
        host.click(forget, R.id.btn_submit);
        // Once the screen finishes, the next settle closes it and brings the login screen back to
        // the front.
        host.waitFor(forget::isFinishing);

        LoginActivity again = host.waitForScreen(LoginActivity.class);
        logIn(again, "13800000006", "newpassword2");
        host.waitForScreen(UnderstandUserActivity.class);
    }

    // The agreement link opens the agreement page.
    @Test
    public void agreementLinkShowsTheAgreement() {
        LoginActivity login = loginScreen();
        Spanned text = (Spanned) ((TextView) login.findViewById(R.id.tv_radio)).getText();
        // Assumes the text holds at least one ClickableSpan and that the first one is the
        // agreement link.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Calls the span's onClick directly, as a tap on the link would.
        links[0].onClick(login.findViewById(R.id.tv_radio));
        WebShowActivity web = host.waitForScreen(WebShowActivity.class);
        assertEquals("file:///android_asset/agreement.html",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    // A 401 from the server logs the user out and shows the login screen.
    @Test
    public void expiredSessionLogsOut() {
        account("13800000007", "password1");
        logIn(loginScreen(), "13800000007", "password1");
        UnderstandUserActivity understand = host.waitForScreen(UnderstandUserActivity.class);
        // With every token gone from the store, the next authorised request gets the 401 that logs
        // the user out.
        host.server.store.tokens.clear();

        host.click(understand, R.id.btn_complete);
        // The app clears its stored token before, or while, it opens the login screen.
        host.waitFor(() -> UserUtil.getLoginToken().isEmpty());
        host.waitForScreen(LoginActivity.class);
    }

    // A 403 from the server tells the user the operation is not allowed.
    @Test
    public void forbiddenRequestIsReported() throws Exception {
        account("13800000008", "password1");
        account("13800000009", "password1");
        String token = host.server.store.newToken("13800000008");
        // execute runs the call synchronously on the test thread, with user 8's token used against
        // user 9's account.
        NetworkRequest.getMainInstance().DeleateUserInfo("13800000009", "Bearer " + token).execute();
        host.waitFor(() -> "没有权限进行此操作".equals(AppHost.lastToast()));
        // The refused delete leaves user 9 in the store.
        assertTrue(host.server.store.users.containsKey("13800000009"));
    }
}
