package com.pelretra.belnevia.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pelretra.belnevia.AppHost;
import com.pelretra.belnevia.R;
import com.pelretra.lease.UpdateNickNameSuccessActivity;
import com.pelretra.lease.home.LandlordNewHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * Adding a device by a QR code picked from the album: the company and stock checks, binding,
 * naming, and the device listed under its category.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {
    private AppHost host;

    @Before
    public void setUp() {
        host = AppHost.start();
        DeviceTests.signIn(host.server.store, "2");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void addsAnNbSmokeAlarmFromTheHome() throws Exception {
        host.launch();
        host.waitForScreen(LandlordNewHomeActivity.class);
        DeviceTests.tap(host.current(), "智能设备");
        DeviceListNewActivity list = host.waitForScreen(DeviceListNewActivity.class);
        host.click(list, R.id.lin_add_device);

        pick(host.waitForScreen(QrCodeNewAddDevicesActivity.class), "860000000000002");
        UpdateDeviceNickNameActivity naming = host.waitForScreen(UpdateDeviceNickNameActivity.class);
        ((EditText) naming.findViewById(R.id.cet_lock_name)).setText("厨房烟感");
        host.click(naming, R.id.tv_save);
        host.waitForScreen(UpdateNickNameSuccessActivity.class);

        JsonObject device = host.server.store.find("devices", "deviceid", "860000000000002");
        assertEquals(DeviceTests.PHONE, device.get("owner").getAsString());
        assertEquals("厨房烟感", device.getAsJsonObject("nickname").get(DeviceTests.PHONE).getAsString());
        DeviceListNewActivity again = host.open(DeviceListNewActivity.class, new Intent().putExtra("extra_data2", 0));
        host.waitFor(() -> AppHost.screenText(again).contains("厨房烟感"));
        DeviceTests.find(again, "智能烟感");
    }

    @Test
    public void refusesCodesTheServerDoesNotStockForThisCompany() throws Exception {
        pick(host.open(QrCodeNewAddDevicesActivity.class, new Intent()), "869999999999999");
        host.waitFor(() -> "无效设备".equals(AppHost.lastToast()));

        pick(host.open(QrCodeNewAddDevicesActivity.class, new Intent()), "869000000000009");
        host.waitFor(() -> "设备未入库，请联系管理员".equals(AppHost.lastToast()));
        assertNull(host.server.store.find("devices", "deviceid", "869000000000009"));
    }

    /** Picks from the album a picture of a QR code holding the text. */
    private void pick(QrCodeNewAddDevicesActivity screen, String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File file = new File(AppHost.app().getCacheDir(), text + ".png");
        ImageIO.write(image, "png", file);
        host.click(screen, R.id.tv_album);
        Intent album = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }
}
