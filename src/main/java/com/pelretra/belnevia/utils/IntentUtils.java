/*
 * Static helpers that build intents and start the app's screens or the phone dialer. Going home
 * always runs through WelcomeActivity, which then chooses the home screen.
 */
package com.pelretra.belnevia.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.pelretra.belnevia.welcome.WelcomeActivity;
import com.pelretra.lease.UnderstandUserActivity;

/**
 * 界面跳转
 */
public class IntentUtils {

    /**
     * 回到启动页，由启动页按用户类型打开首页
     */
    public static void goHome(Context context) {
        goHome(context, null);
    }

    /**
     * 回到启动页，参数转交给首页
     */
    public static void goHome(Context context, Bundle bundle) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        // CLEAR_TASK empties the back stack, so the start screen becomes the only activity.
        // NEW_TASK, which CLEAR_TASK requires, also lets a non-activity context start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    /**
     * 完善用户信息
     */
    public static void goUnderstand(Context context) {
        context.startActivity(new Intent(context, UnderstandUserActivity.class));
    }

    /**
     * 拨打电话
     */
    public static void goCall(Context context, String phone) {
        // ACTION_CALL dials straight away instead of opening the dialer, so the app needs the
        // CALL_PHONE permission.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
