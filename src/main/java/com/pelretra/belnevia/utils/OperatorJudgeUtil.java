/*
 * Looks up a phone number's carrier from its first three digits using fixed prefix tables. It also
 * keeps three process-wide strings saying whether each carrier is allowed to bind. Those strings
 * are static, so they are shared by all callers and reset when the process restarts.
 */
package com.pelretra.belnevia.utils;

import android.text.TextUtils;

/**
 * 运营商判断：设备是否允许移动、联通、电信号码的用户绑定（服务器下发 "true"/"false"，未下发为空串）
 */
public class OperatorJudgeUtil {

    private static String allowyidong = "";
    private static String allowliantong = "";
    private static String allowdianxin = "";

    /**
     * Each prefix appears in only one table; if one appeared in more, the earlier check would win.
     */
    private static final String[] MOBILE = {"134", "135", "136", "137", "138", "139", "147", "148", "150", "151", "152", "157",
            "158", "159", "165", "172", "178", "182", "183", "184", "187", "188", "195", "197", "198"};
    private static final String[] UNICOM = {"130", "131", "132", "145", "146", "155", "156", "166", "167", "171", "175", "176",
            "185", "186", "196"};
    private static final String[] TELECOM = {"133", "149", "153", "162", "173", "174", "177", "180", "181", "189", "190", "191",
            "193", "199"};

    /**
     * 按号段判断手机号的运营商：mobile、unicom、telecom，无法判断返回空串
     */
    public static String checkOperator(String phone) {
        // Only the first three characters are checked. "13912", for example, gives "mobile"
        // without checking length or whether the rest are digits.
        if (TextUtils.isEmpty(phone) || phone.length() < 3) {
            return "";
        }
        // Each table is checked in turn, so every lookup reads up to all 54 prefixes; the tables
        // are small.
        String prefix = phone.substring(0, 3);
        if (contains(MOBILE, prefix)) {
            return "mobile";
        }
        if (contains(UNICOM, prefix)) {
            return "unicom";
        }
        if (contains(TELECOM, prefix)) {
            return "telecom";
        }
        return "";
    }

    private static boolean contains(String[] prefixes, String prefix) {
        for (String p : prefixes) {
            if (p.equals(prefix)) {
                return true;
            }
        }
        return false;
    }

    public static String getAllowyidong() {
        return allowyidong;
    }

    /**
     * The value is stored as given, null included; callers compare it with "true" or "false" text.
     */
    public static void setAllowyidong(String allow) {
        allowyidong = allow;
    }

    public static String getAllowliantong() {
        return allowliantong;
    }

    public static void setAllowliantong(String allow) {
        allowliantong = allow;
    }

    public static String getAllowdianxin() {
        return allowdianxin;
    }

    public static void setAllowdianxin(String allow) {
        allowdianxin = allow;
    }
}
