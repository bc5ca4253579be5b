package com.pelretra.lease;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.pelretra.belnevia.AppHost;
import com.pelretra.belnevia.R;
import com.pelretra.lease.home.HomeAccounts;
import com.pelretra.lease.houserescource.house.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class Scratch2Test {
    private AppHost host;

    @Before
    public void setUp() {
        host = Lease.start();
        Lease.signIn(host, "13800000001", "王房东");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private void show(String what) {
        Activity a = host.current();
        System.out.println("=== " + what + ": " + a + "\n" + AppHost.screenText(a) + "toast=" + AppHost.lastToast());
    }

    private void popup(String what) {
        PopupWindow p = shadowOf(AppHost.app()).getLatestPopupWindow();
        System.out.println("=== popup " + what + ": " + p + " " + (p == null ? "" : Lease.text(p.getContentView())));
    }

    @Test
    public void addForm() throws Exception {
        AddHousingResourcesActivity form = host.open(AddHousingResourcesActivity.class, new Intent());
        host.click(form, R.id.lin_house_type);
        popup("type");
        shadowOf(AppHost.app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_device_save).performClick();
        host.settle();
        show("after type");
        host.click(form, R.id.lin_jiedao);
        show("street before region");
        host.click(form, R.id.cl_province);
        SelectAreaActivity area = host.waitForScreen(SelectAreaActivity.class);
        ListView districts = area.findViewById(R.id.lv_district);
        host.waitFor(() -> districts.getAdapter() != null && districts.getAdapter().getCount() > 0);
        districts.performItemClick(districts.getAdapter().getView(0, null, districts), 0, 0);
        host.waitFor(() -> host.current() == form);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(form);
        host.settle();
        show("after region");
        host.click(form, R.id.lin_jiedao);
        popup("street");
        shadowOf(AppHost.app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_device_save).performClick();
        host.settle();
        show("after street");
        host.click(form, R.id.lin_xiaoqu);
        show("community");
        Activity search = host.current();
        ((EditText) search.findViewById(R.id.ed_search)).setText("阳光");
        host.settle();
        show("community typed");
        search.finish();
        host.settle();
        GridView photos = form.findViewById(R.id.gv_add_photo);
        System.out.println("photos count " + photos.getAdapter().getCount() + " children " + photos.getChildCount());
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        host.settle();
        popup("photo");
        File photo = new File(form.getCacheDir(), "room.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(AppHost.app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_album).performClick();
        host.settle();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        System.out.println("pick " + pick.intent + " rc=" + pick.requestCode);
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        host.settle();
        System.out.println("photos count after " + photos.getAdapter().getCount());
        show("after photo");
    }

    @Test
    public void oldList() {
        Lease.house(host, "13800000001", "空房A", 1200);
        Lease.house(host, "13800000001", "已租B", 2000).getAsJsonObject("userlist").addProperty("13900000002", "0");
        HouseListActivity list = host.open(HouseListActivity.class, new Intent());
        host.waitFor(() -> AppHost.screenText(list).contains("空房A"));
        show("old list");
        host.click(list, R.id.ib_add);
        show("add");
    }

    @Test
    public void fragment() {
        Lease.house(host, "13800000001", "空房A", 1200);
        androidx.fragment.app.FragmentActivity a = org.robolectric.Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        a.setTheme(R.style.AppTheme);
        HouseListFragment f = new HouseListFragment();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        host.waitFor(() -> Lease.text(f.getView()).contains("空房A"));
        host.waitFor(() -> Lease.text(f.getView()).contains("东城区"));
        System.out.println("=== fragment " + Lease.text(f.getView()));
    }

    @Test
    public void inviteHouse() {
        Lease.signIn(host, "13900000002", "小李");
        Lease.signIn(host, "13800000001", "王房东");
        JsonObject house = Lease.house(host, "13800000001", "空房A", 1200);
        com.pelretra.belnevia.bean.params.PropertyListing p = new com.google.gson.Gson().fromJson(house, com.pelretra.belnevia.bean.params.PropertyListing.class);
        Intent i = new Intent().putExtra("mode", "house").putExtra("houseid", house.get("_id").getAsString()).putExtra("extra_data", p);
        com.pelretra.belnevia.invite.InviteActivity inv = host.open(com.pelretra.belnevia.invite.InviteActivity.class, i);
        ((EditText) inv.findViewById(R.id.ed_phone)).setText("13900000002");
        ((EditText) inv.findViewById(R.id.ed_name)).setText("小李");
        host.settle();
        host.click(inv, R.id.btn_invite);
        try {
            host.waitForScreen(HouseListNewActivity.class);
        } catch (Throwable t) {
            t.printStackTrace(System.out);
        }
        show("after invite");
        System.out.println("house " + Lease.find(host, "houses", "name", "空房A"));
    }

    @Test
    public void qr() {
        JsonObject ppc = new JsonObject();
        ppc.addProperty("systemid", "QR-1");
        JsonObject data = new JsonObject();
        data.addProperty("XZJDDM", "110101");
        ppc.add("data", data);
        host.server.store.table("ppc").add(ppc);
        QrCodeAddressScanActivity scan = host.open(QrCodeAddressScanActivity.class, new Intent());
        com.journeyapps.barcodescanner.DecoratedBarcodeView v = scan.findViewById(R.id.zxing_barcode_scanner);
        Object cb = ReflectionHelpers.getField(v.getBarcodeView(), "callback");
        System.out.println("cb " + cb);
        ((com.journeyapps.barcodescanner.BarcodeCallback) cb).barcodeResult(new com.journeyapps.barcodescanner.BarcodeResult(
                new com.google.zxing.Result("QR-1", null, null, com.google.zxing.BarcodeFormat.QR_CODE), null));
        host.waitFor(scan::isFinishing);
        System.out.println("result " + shadowOf(scan).getResultCode() + " " + shadowOf(scan).getResultIntent().getExtras());
        Intent show = new Intent().putExtras(shadowOf(scan).getResultIntent());
        QRCodeAddressShowActivity s = host.open(QRCodeAddressShowActivity.class, show);
        show("qr show");
    }
}
