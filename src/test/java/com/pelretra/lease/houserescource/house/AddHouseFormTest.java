/*
 * Walks AddHousingResourcesActivity's pickers in one test, in the order they depend on each other.
 * First the house type, then the street picker, which refuses until a region is chosen, then the
 * region screen and streets. Next the community search, limited to the chosen city, with the
 * nearby subway lines and stations, and last a photo added from the album. Popups are confirmed by
 * clicking a button found in Robolectric's latest popup window.
 */
package com.pelretra.lease.houserescource.house;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;


import com.pelretra.belnevia.AppHost;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.bean.result.AreaResult;
import com.pelretra.belnevia.utils.CityName;
import com.pelretra.belnevia.utils.RcPubliceUtil;
import com.pelretra.lease.Lease;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** The review form's own pickers: house type, region then its streets, community search and its stations, photos. */
@RunWith(RobolectricTestRunner.class)
public class AddHouseFormTest {
    private AppHost host;

    @Before
    public void setUp() {
        host = Lease.start();
        // Signs a landlord account in before each test; the form is opened under it.
        Lease.signIn(host, "13800000001", "王房东");
    }

    @After
    public void tearDown() {
        host.stop();
        // The chosen region is kept in a static, as for the app's whole run; the next test starts afresh.
        RcPubliceUtil.setCityName(new CityName());
    }

    /**
     * Clicks a button inside the most recently shown popup, then settles; it only reaches the
     * intended popup if that popup is the latest one.
     */
    private void confirmPopup(int button) {
        shadowOf(AppHost.app()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
        host.settle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void pickersFillTheForm() throws Exception {
        AddHousingResourcesActivity form = host.open(AddHousingResourcesActivity.class, new Intent());
        host.click(form, R.id.lin_house_type);
        confirmPopup(R.id.tv_device_save);
        assertEquals("普通住宅", text(form, R.id.text_house_type));
        host.click(form, R.id.lin_jiedao);
        // Before a region is picked, the street row only shows this toast.
        assertEquals("请先选中省、市、区", AppHost.lastToast());

        // The region picker keeps its choice for the form, which reads it when it is back on top.
        host.click(form, R.id.cl_province);
        SelectAreaActivity area = host.waitForScreen(SelectAreaActivity.class);
        ListView districts = area.findViewById(R.id.lv_district);
        host.waitFor(() -> districts.getAdapter() != null && districts.getAdapter().getCount() > 0);
        // Takes the first district in the list; the assertion below shows that is 北京市-北京市-东城区.
        districts.performItemClick(districts.getAdapter().getView(0, null, districts), 0, 0);
        // Waits for the picker to close and the form to be back on top before reading its text.
        host.waitFor(() -> host.current() == form);
        assertEquals("北京市-北京市-东城区", text(form, R.id.tv_cl_province));

        host.click(form, R.id.lin_jiedao);
        confirmPopup(R.id.tv_device_save);
        assertEquals("东华门街道", text(form, R.id.tv_lin_jiedao));

        host.click(form, R.id.lin_xiaoqu);
        SearchCommunityActivity community = host.waitForScreen(SearchCommunityActivity.class);
        // The community search receives the chosen city as an AreaResult under extra_data.
        assertEquals("北京市", ((AreaResult) community.getIntent().getSerializableExtra("extra_data")).getName());
        // Names are looked up in the chosen city alone: 桃源村 is in Shenzhen.
        ListView found = community.findViewById(R.id.lv_community);
        ((EditText) community.findViewById(R.id.ed_search)).setText("桃源");
        host.settle();
        assertEquals(0, found.getAdapter().getCount());
        ((EditText) community.findViewById(R.id.ed_search)).setText("交道");
        host.settle();
        // One match for 交道, and choosing it fills the community row.
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        host.waitFor(() -> host.current() == form);
        assertEquals("交道口小区", text(form, R.id.tv_lin_xiaoqu));
        // Then the lines and stations within 1500 m of it: not 东四 (2.1 km) nor 西直门 (4 km).
        host.settle();
        // Reads private fields by name, so renaming subwaylines or subwaystations breaks these
        // checks; the order of each list matters too.
        assertEquals(Arrays.asList("6号线", "8号线", "5号线"), ReflectionHelpers.getField(form, "subwaylines"));
        assertEquals(Arrays.asList("南锣鼓巷", "北新桥"), ReflectionHelpers.getField(form, "subwaystations"));

        // The cell after the last photo adds one from the album.
        File photo = new File(form.getCacheDir(), "room.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // An 8x5 JPEG is written to the cache so the album result points to an existing image
            // file.
            Bitmap.createBitmap(8, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        GridView photos = form.findViewById(R.id.gv_add_photo);
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        confirmPopup(R.id.tv_album);
        // The album request left the app; it is answered as the album would answer, with RESULT_OK
        // and the file's Uri.
        Intent pick = host.nextOutsideRequest();
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        host.settle();
        // Two cells: the added photo plus the add cell after it.
        assertEquals(2, photos.getAdapter().getCount());
    }
}
