package com.pelretra.belnevia.devices;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelretra.belnevia.bean.params.BindSensor2RCParams;
import com.pelretra.belnevia.bean.params.OperateParams;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.utils.UserUtil;

import standin.server.Store;

/**
 * A signed-in user and devices bound to him on the stand-in server, through the server's own
 * endpoints; and finding what a screen shows.
 */
public final class DeviceTests {

    public static final String PHONE = "13800000001";

    private DeviceTests() {
    }

    /** A user of the given type ("2" new landlord) on the server, signed in on the app. */
    public static void signIn(Store store, String userType) {
        JsonObject user = new JsonObject();
        user.addProperty("id", store.newId());
        user.addProperty("phonenumber", PHONE);
        user.addProperty("type", "Bearer");
        user.addProperty("identitycode", "1");
        synchronized (store) {
            store.users.put(PHONE, user);
            store.passwords.put(PHONE, "e10adc3949ba59abbe56e057f20f883e");
        }
        UserUtil.saveUsername(PHONE);
        UserUtil.saveLoginToken(store.newToken(PHONE));
        UserUtil.saveLoginType("Bearer");
        UserUtil.saveUserType(userType);
        UserUtil.saveAuth(true);
    }

    /** Binds a device in stock to the signed-in user and names it, as the add flow does. */
    public static DeviceResult bind(String deviceid, String type, String name, BindSensor2RCParams params) throws Exception {
        params.setDeviceid(deviceid);
        params.setType(type);
        if (!NetworkRequest.getMainInstance().bindDevice(UserUtil.getRCToken(), params).execute().isSuccessful()) {
            throw new AssertionError("bind " + deviceid);
        }
        OperateParams rename = new OperateParams();
        rename.setDeviceid(deviceid);
        rename.setType(type);
        rename.setOperate("editname");
        rename.setNickname(name);
        NetworkRequest.getMainInstance().operateDevice(UserUtil.getRCToken(), rename).execute();
        return NetworkRequest.getMainInstance().getDeviceInfos(UserUtil.getRCToken(), deviceid, type).execute().body().get(0);
    }

    public static DeviceResult bind(String deviceid, String type, String name) throws Exception {
        return bind(deviceid, type, name, new BindSensor2RCParams());
    }

    /** The visible view of the screen that shows the text. */
    static View find(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on " + activity);
        }
        return view;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text's row: a list's item, else the text or the nearest clickable view around it. */
    static void tap(Activity activity, String text) {
        View view = find(activity, text);
        while (!view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
