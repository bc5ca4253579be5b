/*
 * Builds the one fixed account that the home-area tests share. signIn puts the user and a password
 * hash into the Store, then saves the username, a new token, the login type and the user type
 * through UserUtil. verified adds an ID-card row and an 8×8 PNG image row, linked through the id
 * in the card's photos list. The user is replaced by phone on each signIn, while every verified
 * call adds new rows.
 */
package com.pelretra.lease.home;

import android.graphics.Bitmap;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelretra.belnevia.utils.UserUtil;

import java.io.ByteArrayOutputStream;
import java.util.Base64;

import standin.server.Store;

/**
 * Accounts for the home-area tests: one on the stand-in server, signed in on the app (the stored
 * token the launcher looks for), and optionally with a verified ID card on the server.
 */
public final class HomeAccounts {

    public static final String PHONE = "13800000001";

    private HomeAccounts() {
    }

    /** A signed-in user of the given type ("0" tenant, "1" landlord, "2" new landlord). */
    public static JsonObject signIn(Store store, String userType) {
        JsonObject user = new JsonObject();
        user.addProperty("id", store.newId());
        user.addProperty("phonenumber", PHONE);
        user.addProperty("type", "Bearer");
        user.addProperty("registeredid", "");
        user.addProperty("notification", "1");
        user.addProperty("shortmessage", "1");
        user.addProperty("identitycode", "0");
        synchronized (store) {
            store.users.put(PHONE, user);
            // A fixed MD5 hex string. AccountScreensTest later compares this field with MD5Util
            // output after a password change.
            store.passwords.put(PHONE, "e14fcd72fc01736928c70c08a0328de5");
        }
        UserUtil.saveUsername(PHONE);
        // The token comes from the store and is saved on the app side, with the type "Bearer"
        // saved separately.
        UserUtil.saveLoginToken(store.newToken(PHONE));
        UserUtil.saveLoginType("Bearer");
        UserUtil.saveUserType(userType);
        return user;
    }

    /** The ID card the server holds after a passed check, with its face photo. */
    public static void verified(Store store) {
        JsonObject card = new JsonObject();
        card.addProperty("phonenumber", PHONE);
        card.addProperty("name", "张三");
        card.addProperty("idno", "11010519491231002X");
        // Each of the three lists holds one fresh id, and only the photos id gets a matching row
        // in images.
        for (String list : new String[]{"photos", "idpositive", "idnegative"}) {
            JsonArray ids = new JsonArray();
            ids.add(store.newId());
            card.add(list, ids);
        }
        store.table("idcards").add(card);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank bitmap compressed as PNG. PNG is lossless, so the quality argument has no
        // effect.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        JsonObject photo = new JsonObject();
        // The image row uses the card's photos id as its key and stores the PNG bytes as Base64
        // text.
        photo.addProperty("id", card.getAsJsonArray("photos").get(0).getAsString());
        photo.addProperty("data", Base64.getEncoder().encodeToString(png.toByteArray()));
        store.table("images").add(photo);
    }
}
