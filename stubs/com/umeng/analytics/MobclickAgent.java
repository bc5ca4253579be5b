/*
 * Stand-in for Umeng analytics' MobclickAgent (com.umeng.umsdk:common on Maven Central does not
 * load on a desktop JVM: its classes lack stack map frames). Called members only. Like the SDK
 * before it is initialised, it records and sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String viewName) {
    }

    public static void onPageEnd(String viewName) {
    }

    public static void onProfileSignIn(String userId) {
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
    }
}
