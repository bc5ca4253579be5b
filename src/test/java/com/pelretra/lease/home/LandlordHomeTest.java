/*
 * Drives the two landlord home screens through Robolectric against the AppHost's server store,
 * which each test seeds before launch. Each test signs an account in with a user type, launches,
 * waits for the expected home activity, then acts on its views. It checks the fragment on show,
 * adapter contents or rows written back to the store. The shown helper finds the visible tab by
 * scanning the fragment manager, so tab assertions rely on one BaseFragment being added and not
 * hidden. A fresh host is started per test and stopped after it, so store contents never carry
 * over between tests.
 */
package com.pelretra.lease.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelretra.belnevia.AppHost;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseFragment;
import com.pelretra.belnevia.bean.result.SecurityShortcutResult;
import com.pelretra.belnevia.devices.EmptyFragment;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.custom_view.DragSortGridView;
import com.pelretra.lease.identity.RealNameAuthNewActivity;
import com.pelretra.lease.personal.TenantPersonalFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The two homes, their banner, shortcut grid, location report, control-tab gate and role switch. */
@RunWith(RobolectricTestRunner.class)
public class LandlordHomeTest {

    /**
     * Started anew for every test; its server store is seeded before launch and read back in the
     * assertions.
     */
    private AppHost host;

    @Before
    public void setUp() {
        host = AppHost.start();
    }

    @After
    public void tearDown() {
        // Paired with start in setUp so each test runs on its own host and store.
        host.stop();
    }

    /**
     * Returns the first fragment that is a BaseFragment, added and not hidden, or null when none
     * is; with several visible it takes the first in the manager's order.
     */
    private static Fragment shown(Activity home) {
        for (Fragment f : ((androidx.fragment.app.FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            // Glide's headless fragments aside: the tab on show.
            if (f instanceof BaseFragment && f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void aTenantGetsTheHomeWithTheTenantPersonalTab() {
        // User type "0" lands on LandlordHomeActivity with the home fragment on show, and the
        // personal tab then swaps in TenantPersonalFragment.
        HomeAccounts.signIn(host.server.store, "0");
        host.launch();
        LandlordHomeActivity home = host.waitForScreen(LandlordHomeActivity.class);
        assertTrue(shown(home) instanceof LandlordHomeFragment);

        host.click(home, R.id.rb_personal);
        assertTrue(shown(home) instanceof TenantPersonalFragment);
    }

    /**
     * Builds one banner group in the shape the store's banners table holds: an enable flag and a
     * one-element banners array carrying the link.
     */
    private static JsonObject bannerGroup(boolean enable, String link) {
        JsonObject banner = new JsonObject();
        banner.addProperty("link", link);
        JsonArray banners = new JsonArray();
        banners.add(banner);
        JsonObject group = new JsonObject();
        group.addProperty("enable", enable);
        group.add("banners", banners);
        return group;
    }

    @Test
    public void theBannerShowsTheServersEnabledBanners() {
        // Two groups, only the first enabled; the item count of 1 below shows the disabled one is
        // dropped.
        host.server.store.table("banners").add(bannerGroup(true, "0:gh_one:w?hash=pages/a"));
        host.server.store.table("banners").add(bannerGroup(false, "0:gh_two:w?hash=pages/b"));
        HomeAccounts.signIn(host.server.store, "2");

        host.launch();
        LandlordNewHomeActivity home = host.waitForScreen(LandlordNewHomeActivity.class);
        ViewGroup banner = home.findViewById(R.id.bannerView);
        // The banner view's first child is taken to be its ViewPager2, so this cast depends on
        // that layout.
        ViewPager2 pager = (ViewPager2) banner.getChildAt(0);
        // One enabled banner: a single page, no looping copies.
        host.waitFor(() -> pager.getAdapter() != null);
        assertEquals(1, pager.getAdapter().getItemCount());
    }

    /**
     * Reads the shortcut names in adapter order, which is the order a drag rearranges.
     */
    private static List<String> names(DragSortGridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((SecurityShortcutResult) grid.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /**
     * Sends one touch event to view at the centre of at, using at's left and top within its
     * parent; e.g. a child at left 0, width 200, top 0, height 100 is touched at (100, 50).
     */
    private static void touch(View view, int action, View at) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, at.getLeft() + at.getWidth() / 2f, at.getTop() + at.getHeight() / 2f, 0);
        view.dispatchTouchEvent(e);
        // The event was obtained from MotionEvent's pool, so it is handed back once dispatched.
        e.recycle();
    }

    @Test
    public void aDraggedShortcutKeepsItsPlaceAfterARestart() {
        HomeAccounts.signIn(host.server.store, "2");
        host.launch();
        LandlordNewHomeActivity home = host.waitForScreen(LandlordNewHomeActivity.class);
        DragSortGridView grid = home.findViewById(R.id.dsgv_product);
        // At least three children are needed, since the drag ends on the third.
        host.waitFor(() -> grid.getChildCount() >= 3);
        List<String> before = names(grid);

        // Long-press the first shortcut, drag it onto the third, let go.
        touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(0));
        // Advancing the main looper by 600 ms lets delayed long-press work run before the move, so
        // the press turns into a drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(2));
        touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(2));
        List<String> moved = new ArrayList<>(before);
        // Expected order: take index 0 out and insert it at 2, e.g. [A, B, C, D] becomes [B, C, A,
        // D].
        moved.add(2, moved.remove(0));
        assertEquals(moved, names(grid));

        // Finishing and relaunching builds a new activity, so the order can only match if it was
        // kept and read back.
        home.finish();
        host.settle();
        host.launch();
        LandlordNewHomeActivity again = host.waitForScreen(LandlordNewHomeActivity.class);
        assertTrue(again != home);
        DragSortGridView regrid = again.findViewById(R.id.dsgv_product);
        // Waits for the adapter to hold the whole list before comparing, since it fills
        // asynchronously.
        host.waitFor(() -> regrid.getAdapter().getCount() == moved.size());
        assertEquals(moved, names(regrid));
    }

    @Test
    public void thePositionIsReportedToTheServerAndShown() {
        // Both location permissions and an enabled GPS provider are set before launch, so the home
        // can listen as soon as it comes up.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) AppHost.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        HomeAccounts.signIn(host.server.store, "2");
        host.launch();
        LandlordNewHomeActivity home = host.waitForScreen(LandlordNewHomeActivity.class);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(120.15);
        fix.setLatitude(30.28);
        fix.setTime(System.currentTimeMillis());
        // These extras supply the address text and the city and district that the assertions below
        // expect.
        Bundle address = new Bundle();
        address.putString("address", "浙江省杭州市西湖区文三路");
        address.putString("city", "杭州市");
        address.putString("district", "西湖区");
        address.putString("adcode", "330106");
        fix.setExtras(address);
        shadowOf(locationManager).simulateLocation(fix);

        // The report arrives asynchronously, so poll the locations table until a row for the
        // signed-in phone appears.
        host.waitFor(() -> host.server.store.find("locations", "phonenumber", HomeAccounts.PHONE) != null);
        JsonObject report = host.server.store.find("locations", "phonenumber", HomeAccounts.PHONE);
        // Longitude comes first, then latitude, joined by a comma.
        assertEquals("120.15,30.28", report.get("location").getAsString());
        assertEquals("浙江省杭州市西湖区文三路", report.get("address").getAsString());
        // The label joins city and district with a middle dot.
        assertEquals("杭州市·西湖区", ((TextView) home.findViewById(R.id.tv_location)).getText().toString());
    }

    @Test
    public void theControlTabNeedsRealNameVerification() {
        HomeAccounts.signIn(host.server.store, "2");
        host.launch();
        LandlordNewHomeActivity home = host.waitForScreen(LandlordNewHomeActivity.class);
        // Waits until the new-home fragment is on show, so the check after the click proves the
        // tab did not change.
        host.waitFor(() -> shown(home) instanceof LandlordNewHomeFragment);

        // For an unverified type "2" account the control tab stays on the home fragment, and a
        // dialog asks for verification; its positive button opens RealNameAuthNewActivity.
        host.click(home, R.id.rb_control);
        assertTrue(shown(home) instanceof LandlordNewHomeFragment);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(home.getString(R.string.text_auth_hint), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.waitForScreen(RealNameAuthNewActivity.class);
    }

    @Test
    public void aVerifiedLandlordGetsTheDevicePageOnTheControlTab() {
        HomeAccounts.signIn(host.server.store, "1");
        // Marks the account verified in the store; the app only sees this once it fetches the
        // user.
        HomeAccounts.verified(host.server.store);
        host.launch();
        LandlordHomeActivity home = host.waitForScreen(LandlordHomeActivity.class);
        // The personal tab fetches the user, and with it the verified card.
        host.click(home, R.id.rb_personal);
        // UserUtil.isAuth turning true shows the verified state has reached the app before the
        // control tab is tried.
        host.waitFor(UserUtil::isAuth);

        host.click(home, R.id.rb_control);
        // No dialog at all, and EmptyFragment is shown instead of the home fragment.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(shown(home) instanceof EmptyFragment);
    }

    @Test
    public void theDrawersRoleSwitchLandsOnTheOtherHome() {
        HomeAccounts.signIn(host.server.store, "2");
        host.launch();
        LandlordNewHomeActivity home = host.waitForScreen(LandlordNewHomeActivity.class);
        // A type "2" account's drawer offers the switch to the landlord role.
        assertEquals("切换为房东角色", ((TextView) home.findViewById(R.id.tv_user_type)).getText().toString());

        host.click(home, R.id.lin_qiehuan);
        LandlordHomeActivity other = host.waitForScreen(LandlordHomeActivity.class);
        // After the switch the stored user type is "1", the old home is finishing or gone, and the
        // other home opens on its home fragment.
        assertEquals("1", UserUtil.getUserType());
        assertTrue(home.isFinishing() || home.isDestroyed());
        assertTrue(shown(other) instanceof LandlordHomeFragment);
    }
}
