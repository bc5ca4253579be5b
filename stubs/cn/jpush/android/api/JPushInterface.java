/*
 * Stand-in for JPush's JPushInterface (the Android push SDK is not on Maven Central). Called
 * members only. Push is a service this app does not rebuild: the device never registers, so there
 * is no registration id, and push is never stopped.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    /**
     * No registration with the push service: empty string.
     */
    public static String getRegistrationID(Context context) {
        return "";
    }

    /**
     * Always false here, unlike JPush, which reports whether stopPush stopped push.
     */
    public static boolean isPushStopped(Context context) {
        return false;
    }

    public static void resumePush(Context context) {
    }
}
