/*
 * Checks the older house-list screens, HouseListActivity and HouseListFragment, against a store
 * seeded with two houses for one landlord. One of the two houses has a tenant in its userlist.
 * These screens show both houses in a single list. Rows are found by the house name in their
 * tv_room text inside the UltimateRecyclerView's inner RecyclerView, so only rows currently laid
 * out can be found.
 */
package com.pelretra.lease.houserescource.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.pelretra.belnevia.AppHost;
import com.pelretra.belnevia.R;
import com.pelretra.lease.Lease;
import com.pelretra.ultimaterecyclerview.UltimateRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The house list's old twins: HouseListActivity and HouseListFragment, one list for every house. */
@RunWith(RobolectricTestRunner.class)
public class HouseListTwinsTest {
    private static final String LANDLORD = "13800000001";
    private AppHost host;

    @Before
    public void setUp() {
        host = Lease.start();
        Lease.signIn(host, LANDLORD, "王房东");
        Lease.house(host, LANDLORD, "空房A", 1200);
        // Putting a phone under userlist is what marks 已租B as let.
        Lease.house(host, LANDLORD, "已租B", 2000).getAsJsonObject("userlist").addProperty("13900000002", "0");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void theOldListHoldsEveryHouseAndCopiesAndDeletes() {
        HouseListActivity houses = host.open(HouseListActivity.class, new Intent());
        View screen = houses.getWindow().getDecorView();
        // Both rows, the empty house and the let one, appear in the one list.
        host.waitFor(() -> row(screen, "空房A") != null && row(screen, "已租B") != null);

        row(screen, "已租B").findViewById(R.id.copy).performClick();
        PopupWindow popup = shadowOf(AppHost.app()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.ed_remark_name)).setText("已租B二号");
        popup.getContentView().findViewById(R.id.btn_remark_confirm).performClick();
        host.waitFor(() -> row(screen, "已租B二号") != null);
        assertEquals(2000, Lease.find(host, "houses", "name", "已租B二号").get("monthlyfee").getAsInt());

        row(screen, "空房A").findViewById(R.id.delete).performClick();
        // Confirming the delete dialog removes the house from the store and its row from the list,
        // leaving the other house in place.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.waitFor(() -> row(screen, "空房A") == null);
        assertNull(Lease.find(host, "houses", "name", "空房A"));
        assertNotNull(row(screen, "已租B"));

        host.click(houses, R.id.ib_add);
        // The add button opens the region picker first.
        host.waitForScreen(SelectAreaActivity.class);
    }

    @Test
    public void theOldFragmentNamesEachHousesArea() {
        // A bare FragmentActivity hosts the fragment, so it is checked without its usual screen
        // around it.
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HouseListFragment list = new HouseListFragment();
        page.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        host.waitFor(() -> row(list.getView(), "空房A") != null);
        // The area text is filled after the row appears, so it is waited for separately.
        host.waitFor(() -> ((TextView) row(list.getView(), "空房A").findViewById(R.id.tv_area)).getText().toString().startsWith("北京市东城区"));
        assertNotNull(row(list.getView(), "已租B"));
    }

    /** The list row whose house name is the one given, or null. */
    private static View row(View page, String name) {
        // mRecyclerView is read straight from the field, and only its attached children are
        // scanned.
        ViewGroup recycler = ((UltimateRecyclerView) page.findViewById(R.id.lv_room)).mRecyclerView;
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView room = recycler.getChildAt(i).findViewById(R.id.tv_room);
            // contentEquals compares against the CharSequence directly; children without tv_room
            // are skipped.
            if (room != null && name.contentEquals(room.getText())) {
                return recycler.getChildAt(i);
            }
        }
        return null;
    }
}
