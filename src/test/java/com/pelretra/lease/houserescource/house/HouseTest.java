/*
 * Covers a landlord's house flows against a store holding a tenant account and a landlord account.
 * They are signed in in that order, so the landlord is the current account. Houses reach the lists
 * either through the add screen, reached from the device-named intent and the region picker, or by
 * seeding the store with Lease.house. HouseListNewActivity shows two fragment pages, waiting and
 * already let, and a house moves between them as its userlist gains or loses a tenant. Checks read
 * both the screen, through page and row, and the store, through Lease.find.
 */
package com.pelretra.lease.houserescource.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.pelretra.belnevia.AppHost;
import com.pelretra.belnevia.R;
import com.pelretra.custom_view.ExamineDialog;
import com.pelretra.lease.Lease;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** A landlord's houses: adding one, the waiting and rented lists, copy, delete, and tenants. */
@RunWith(RobolectricTestRunner.class)
public class HouseTest {
    private static final String LANDLORD = "13800000001";
    private static final String TENANT = "13900000002";
    private AppHost host;

    @Before
    public void setUp() {
        host = Lease.start();
        Lease.signIn(host, TENANT, "小李");
        // Signing the landlord in last leaves it as the current account for every test.
        Lease.signIn(host, LANDLORD, "王房东");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void houseAddedWithARegionFromTheCityDbIsWaitingForATenant() {
        AddHousingResourceActivity add = openAddHouse("阳光小区3号楼");
        // The region chosen in the picker shows on the add screen, and the device name fills the
        // house name.
        assertTrue(AppHost.screenText(add).contains("北京市东城区"));
        assertEquals("阳光小区3号楼", ((EditText) add.findViewById(R.id.ed_house_name)).getText().toString());
        ((EditText) add.findViewById(R.id.ed_monthly_fee)).setText("1500");
        add.findViewById(R.id.btn_add_house_submit).performClick();

        HouseListNewActivity houses = host.waitForScreen(HouseListNewActivity.class);
        JsonObject saved = Lease.find(host, "houses", "name", "阳光小区3号楼");
        assertEquals(LANDLORD, saved.get("owner").getAsString());
        // Owner, region code and fee are stored as entered; the code comes from the district
        // picked in openAddHouse.
        assertEquals("110101", saved.get("locationlevelC").getAsString());
        assertEquals(1500, saved.get("monthlyfee").getAsInt());
        // A new house with no tenant is listed on the waiting page only.
        host.waitFor(() -> Lease.text(page(houses, HouseListWaitFragment.class)).contains("阳光小区3号楼"));
        assertFalse(Lease.text(page(houses, HouseListAlreadyFragment.class)).contains("阳光小区3号楼"));
    }

    @Test
    public void houseWithoutANameIsNotSent() {
        // An empty device name leaves the name field empty, so the submit is refused with a toast.
        AddHousingResourceActivity add = openAddHouse("");
        ((EditText) add.findViewById(R.id.ed_monthly_fee)).setText("1500");
        add.findViewById(R.id.btn_add_house_submit).performClick();
        host.settle();
        assertEquals("请输入房源名称", AppHost.lastToast());
        assertFalse(add.isFinishing());
        // Nothing for this owner reached the store, and the screen stayed open.
        assertNull(Lease.find(host, "houses", "owner", LANDLORD));
    }

    @Test
    public void reviewFormFillsFromItsPickersAndIsSentForReview() {
        AddHousingResourcesActivity form = host.open(AddHousingResourcesActivity.class, new Intent());
        // Each row opens a popup whose tv_confirm keeps its default choice; those defaults give
        // the values asserted below.
        for (int row : new int[]{R.id.lin_tingshi, R.id.cl_floor}) {
            form.findViewById(row).performClick();
            host.settle();
            shadowOf(AppHost.app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_confirm).performClick();
            host.settle();
        }
        assertEquals("1室1厅1卫", ((TextView) form.findViewById(R.id.tv_tingsshi)).getText().toString());
        assertEquals("押1付3", ((TextView) form.findViewById(R.id.tv_cl_floor)).getText().toString());

        form.findViewById(R.id.lin_xiaoqu).performClick();
        host.settle();
        // The community row needs a city first and, without one, only shows a toast.
        assertEquals("请先选择所在城市", AppHost.lastToast());
        form.findViewById(R.id.btn_login).performClick();
        // Submitting with just these fields filled opens an ExamineDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExamineDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void listsSplitByTenantsAndCopyAndDeleteReachTheServer() {
        Lease.house(host, LANDLORD, "空房A", 1200);
        Lease.house(host, LANDLORD, "已租B", 2000).getAsJsonObject("userlist").addProperty(TENANT, "0");
        // Opened with extra_data2 set to 1, as every house list in these tests is.
        HouseListNewActivity houses = host.open(HouseListNewActivity.class, new Intent().putExtra("extra_data2", 1));
        View waiting = page(houses, HouseListWaitFragment.class);
        // Each house sits on one page only: the let house on the already page, the empty one on
        // the waiting page, which also shows its fee as 1200元/月.
        host.waitFor(() -> Lease.text(waiting).contains("空房A") && Lease.text(page(houses, HouseListAlreadyFragment.class)).contains("已租B"));
        assertFalse(Lease.text(waiting).contains("已租B"));
        assertTrue(Lease.text(waiting).contains("1200元/月"));

        row(waiting, "空房A").findViewById(R.id.copy).performClick();
        PopupWindow popup = shadowOf(AppHost.app()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.ed_remark_name)).setText("空房A二号");
        popup.getContentView().findViewById(R.id.btn_remark_confirm).performClick();
        host.waitFor(() -> Lease.text(waiting).contains("空房A二号"));
        // The copy takes the source's monthly fee.
        assertEquals(1200, Lease.find(host, "houses", "name", "空房A二号").get("monthlyfee").getAsInt());

        row(waiting, "空房A").findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits first for the store to lose the house, then for the row to leave the page; the
        // copy survives.
        host.waitFor(() -> Lease.find(host, "houses", "name", "空房A") == null);
        host.waitFor(() -> row(waiting, "空房A") == null);
        assertNotNull(Lease.find(host, "houses", "name", "空房A二号"));
    }

    @Test
    public void tenantAddedFromTheHouseMovesItToTheRentedList() {
        Lease.house(host, LANDLORD, "空房A", 1200);
        // Adding a tenant by phone and name puts the phone in the house's userlist with the value
        // "0" and opens a lease row for the tenant.
        HouseOperateUserActivity operate = openAddTenant();
        ((EditText) operate.findViewById(R.id.ed_phone)).setText(TENANT);
        ((EditText) operate.findViewById(R.id.ed_name)).setText("小李");
        operate.findViewById(R.id.btn_invite).performClick();

        // The add screen finishes once the request is accepted.
        host.waitFor(operate::isFinishing);
        assertEquals("0", Lease.find(host, "houses", "name", "空房A").getAsJsonObject("userlist").get(TENANT).getAsString());
        assertEquals(TENANT, Lease.find(host, "leases", "tenantid", TENANT).get("tenantid").getAsString());

        HouseListNewActivity houses = host.open(HouseListNewActivity.class, new Intent().putExtra("extra_data2", 1));
        host.waitFor(() -> Lease.text(page(houses, HouseListAlreadyFragment.class)).contains("空房A"));
        // The house is now listed as let, and no longer as waiting.
        assertFalse(Lease.text(page(houses, HouseListWaitFragment.class)).contains("空房A"));
    }

    @Test
    public void removedTenantLeavesTheHouseAndEndsTheLease() {
        JsonObject house = Lease.house(host, LANDLORD, "已租B", 2000);
        // Signs the landlord in again to get the value addTenant takes, then links the tenant to
        // the house through the store.
        Lease.addTenant(host, Lease.signIn(host, LANDLORD, "王房东"), house.get("_id").getAsString(), TENANT);
        HouseListNewActivity houses = host.open(HouseListNewActivity.class, new Intent().putExtra("extra_data2", 1));
        View rented = page(houses, HouseListAlreadyFragment.class);
        host.waitFor(() -> row(rented, "已租B") != null);
        // Tapping the row body opens the house's page, which lists its tenants by phone.
        row(rented, "已租B").findViewById(R.id.cl_content).performClick();
        HouseFunctionActivity page = host.waitForScreen(HouseFunctionActivity.class);
        host.waitFor(() -> AppHost.screenText(page).contains(TENANT));

        // The remove button is found by id and text inside the tenants list.
        Lease.findIn(page.findViewById(R.id.ll_tenants), R.id.btn_remove, "移除").performClick();
        host.waitFor(() -> "已移除租客".equals(AppHost.lastToast()));
        // Removal empties userlist and gives the lease an ended field; the page then shows that it
        // has no tenants.
        assertEquals(0, Lease.find(host, "houses", "name", "已租B").getAsJsonObject("userlist").size());
        assertTrue(Lease.find(host, "leases", "tenantid", TENANT).has("ended"));
        host.waitFor(() -> AppHost.screenText(page).contains("暂无租客"));
    }

    @Test
    public void tenantPhoneMustMatchThePattern() {
        Lease.house(host, LANDLORD, "空房A", 1200);
        HouseOperateUserActivity operate = openAddTenant();
        ((EditText) operate.findViewById(R.id.ed_phone)).setText("1390000");
        ((EditText) operate.findViewById(R.id.ed_name)).setText("小李");
        operate.findViewById(R.id.btn_invite).performClick();
        host.settle();
        assertEquals("请输入正确的手机号码", AppHost.lastToast());
        assertEquals(0, Lease.find(host, "houses", "name", "空房A").getAsJsonObject("userlist").size());
    }

    /**
     * From the page shown after a device is named (its name becomes the house name), through the
     * region picker (first province and city, 东城区).
     */
    private AddHousingResourceActivity openAddHouse(String deviceName) {
        // The action plus the app's package as a category resolve to the screen shown once a
        // device is named, and houseName carries the name on.
        Intent named = new Intent("com.pelretra.ilock.UPDATE_DEVICE_SUCCESS");
        named.addCategory(Intent.CATEGORY_DEFAULT);
        named.addCategory(AppHost.app().getPackageName());
        named.putExtra("houseName", deviceName);
        host.open(named).findViewById(R.id.btn_add_house).performClick();
        SelectAreaActivity area = host.waitForScreen(SelectAreaActivity.class);
        ListView districts = area.findViewById(R.id.lv_district);
        host.waitFor(() -> districts.getAdapter() != null && districts.getAdapter().getCount() > 0);
        // Stays -1 until an item containing 东城区 is found; with several matches the last one is
        // used.
        int position = -1;
        for (int i = 0; i < districts.getAdapter().getCount(); i++) {
            // Each item view is built afresh from the adapter to read its text, not taken from the
            // screen.
            View item = districts.getAdapter().getView(i, null, districts);
            if (Lease.text(item).contains("东城区")) {
                position = i;
            }
        }
        districts.performItemClick(districts.getAdapter().getView(position, null, districts), position, position);
        return host.waitForScreen(AddHousingResourceActivity.class);
    }

    /** The house's page from the waiting list, then its add-tenant screen. */
    private HouseOperateUserActivity openAddTenant() {
        // Only reaches the house named 空房A, so callers seed that house first.
        HouseListNewActivity houses = host.open(HouseListNewActivity.class, new Intent().putExtra("extra_data2", 1));
        View waiting = page(houses, HouseListWaitFragment.class);
        host.waitFor(() -> row(waiting, "空房A") != null);
        row(waiting, "空房A").findViewById(R.id.cl_content).performClick();
        HouseFunctionActivity house = host.waitForScreen(HouseFunctionActivity.class);
        house.findViewById(R.id.btn_add_tenant).performClick();
        return host.waitForScreen(HouseOperateUserActivity.class);
    }

    /**
     * Returns the root view of the first fragment of the given type, or null if there is none; a
     * fragment's view is null until it has been created.
     */
    private static View page(HouseListNewActivity houses, Class<? extends Fragment> type) {
        for (Fragment fragment : houses.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        return null;
    }

    /** The list row whose house name is the one given, or null. */
    private static View row(View page, String name) {
        // The cast assumes lv_room is an UltimateRecyclerView, and only children laid out in its
        // inner RecyclerView are scanned.
        ViewGroup list = page.findViewById(R.id.lv_room);
        ViewGroup recycler = (ViewGroup) ((com.pelretra.ultimaterecyclerview.UltimateRecyclerView) list).mRecyclerView;
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView room = recycler.getChildAt(i).findViewById(R.id.tv_room);
            if (room != null && name.contentEquals(room.getText())) {
                return recycler.getChildAt(i);
            }
        }
        return null;
    }
}
