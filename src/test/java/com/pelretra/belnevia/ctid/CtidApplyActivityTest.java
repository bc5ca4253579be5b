package com.pelretra.belnevia.ctid;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelretra.belnevia.AppHost;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.invite.People;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

/** The digital ID page: it asks the CTID service, which needs real-name data and the SDK's card reading. */
@RunWith(RobolectricTestRunner.class)
public class CtidApplyActivityTest {
    private static final String ME = "13800000001";
    private AppHost host;

    @Before
    public void setUp() {
        host = AppHost.start();
        People.signIn(host, ME);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void withoutRealNameTheCodeIsNotIssued() {
        CtidApplyActivity page = host.open(CtidApplyActivity.class, new Intent());
        host.waitFor(() -> "获取失败".equals(((TextView) page.findViewById(R.id.cdid_txt)).getText().toString()));
        assertEquals("请确认是否实名认证", AppHost.lastToast());
    }

    @Test
    public void theStandInSdkReadsNoCardSoTheServiceRefuses() {
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        synchronized (host.server.store) {
            JsonObject image = new JsonObject();
            image.addProperty("id", "900");
            image.addProperty("data", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
            host.server.store.table("images").add(image);
            JsonObject card = new JsonObject();
            card.addProperty("phonenumber", ME);
            card.addProperty("name", "张三");
            card.addProperty("idno", "110101199003078515");
            JsonArray photos = new JsonArray();
            photos.add("900");
            card.add("photos", photos);
            host.server.store.table("idcards").add(card);
        }

        CtidApplyActivity page = host.open(CtidApplyActivity.class, new Intent());
        host.waitFor(() -> "身份证认证数据无效".equals(((TextView) page.findViewById(R.id.cdid_txt)).getText().toString()));
    }
}
