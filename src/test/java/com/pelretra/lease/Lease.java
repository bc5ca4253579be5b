package com.pelretra.lease;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelretra.belnevia.AppHost;
import com.pelretra.belnevia.PelretraApi;
import com.pelretra.belnevia.VApplication;
import com.pelretra.belnevia.utils.IPsUtil;
import com.pelretra.belnevia.utils.UserUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.server.Store;

/** Accounts and houses on the stand-in server, who is signed in, and the text a view shows. */
public final class Lease {

    private Lease() {
    }

    /**
     * The host with this test's server, and the app's network set up for the stored server
     * address, as the launcher does once it has the address (the client outlives a test's app).
     */
    public static AppHost start() {
        AppHost host = AppHost.start();
        PelretraApi.initNetwork(IPsUtil.getIpPortWithVersion(), VApplication.getInstance());
        return host;
    }

    /** A registered account with a session; the app is signed in as it. */
    public static String signIn(AppHost host, String phone, String nickname) {
        Store store = host.server.store;
        String token;
        synchronized (store) {
            // An existing account keeps its id and nickname, so a second call with another
            // nickname renames nothing but still issues a new token.
            if (!store.users.containsKey(phone)) {
                JsonObject user = new JsonObject();
                user.addProperty("id", store.newId());
                user.addProperty("phonenumber", phone);
                user.addProperty("nickname", nickname);
                user.addProperty("type", "Bearer");
                store.users.put(phone, user);
            }
            token = store.newToken(phone);
        }
        // The app side keeps the raw token, and stores the type "Bearer" separately.
        UserUtil.saveLoginToken(token);
        UserUtil.saveLoginType("Bearer");
        UserUtil.saveUsername(phone);
        return token;
    }

    /** A landlord's house as the server keeps it. */
    public static JsonObject house(AppHost host, String owner, String name, int monthlyfee) {
        Store store = host.server.store;
        // The returned object is the same one added to the houses table. Houses use _id where
        // users use id.
        JsonObject house = new JsonObject();
        synchronized (store) {
            house.addProperty("_id", store.newId());
            house.addProperty("owner", owner);
            house.addProperty("name", name);
            house.addProperty("monthlyfee", monthlyfee);
            house.addProperty("housetype", 1);
            house.addProperty("beds", 2);
            house.addProperty("livings", 1);
            house.addProperty("deposit", 1);
            house.addProperty("pay", 3);
            house.addProperty("locationlevelC", "110101");
            house.add("photos", new JsonArray());
            house.add("userlist", new JsonObject());
            store.table("houses").add(house);
        }
        return house;
    }

    /** The landlord adds a tenant to a house on the server, as the app's PUT ?adduser does. */
    public static void addTenant(AppHost host, String landlordToken, String houseId, String tenant) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(host.server.url() + "v1/propertylistings/" + houseId + "?adduser=" + tenant)
                    .openConnection(Proxy.NO_PROXY);
            c.setRequestMethod("PUT");
            c.setRequestProperty("Authorization", "Bearer " + landlordToken);
            c.setDoOutput(true);
            // setDoOutput must be set before asking for the output stream. The body also names the
            // tenant in userlist with value "0", alongside the adduser query parameter.
            c.getOutputStream().write(("{\"userlist\":{\"" + tenant + "\":\"0\"}}").getBytes(StandardCharsets.UTF_8));
            // getResponseCode sends the request and waits for the answer. Any status other than
            // 200 fails with that status.
            if (c.getResponseCode() != 200) {
                throw new AssertionError("adduser answered " + c.getResponseCode());
            }
            c.disconnect();
        } catch (IOException e) {
            // IO failures are rethrown unchecked, so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    /**
     * The lock covers only the lookup; the caller reads the returned row after the lock is
     * released.
     */
    public static JsonObject find(AppHost host, String table, String field, String value) {
        synchronized (host.server.store) {
            return host.server.store.find(table, field, value);
        }
    }

    /** The texts of the visible views under a view, one line each. */
    public static String text(View view) {
        // Walks the tree depth-first in child order. For example, a visible layout holding
        // TextView "A" and a gone TextView "B" gives "A\n".
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // A view that is invisible or gone hides its whole subtree, so the walk stops there even
        // when its children are VISIBLE.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextViews too, so their text is included. Empty text adds no
        // blank line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** The first view with the id under a view that shows the text, or null. */
    public static View findIn(View root, int id, String containing) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The text test covers everything visible under the candidate, so a container with the id
        // matches when any descendant shows the text. A matching parent is returned before its
        // children are tried.
        if (root.getId() == id && text(root).contains(containing)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findIn(((ViewGroup) root).getChildAt(i), id, containing);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
