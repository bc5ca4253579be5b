/*
 * Builds one analytics event, "device_function", with the user, the function used, device details
 * and local date, time and hour range, and sends it through Umeng's MobclickAgent.onEventObject.
 * Each call sends one event and nothing is kept.
 */
package com.pelretra.belnevia.utils;

import android.content.Context;
import android.text.TextUtils;

import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.utils.DateUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 设备功能埋点：用户在设备上使用了哪项功能
 */
public class BuryPoint {

    public static void functionBuriedPoint(Context context, DeviceResult deviceResult, String function) {
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("user", UserUtil.getUsername());
        eventValue.put("function", function);
        // With a null device the event has no device_type or device_model keys at all; they are
        // not sent as empty.
        if (deviceResult != null) {
            eventValue.put("device_type", deviceResult.getDevicetype());
            eventValue.put("device_model", TextUtils.isEmpty(deviceResult.getDevicemodel()) ? "未知" : deviceResult.getDevicemodel());
        }
        // Each field uses its own new Date(). So a call just before midnight or the top of the
        // hour can give a date and a time from neighbouring moments.
        eventValue.put("date", DateUtil.dateToString(new Date(), DateUtil.DatePattern.ONLY_DAY));
        eventValue.put("time", DateUtil.dateToString(new Date(), DateUtil.DatePattern.ONLY_TIME));
        // The range is the current hour joined by "-" to the hour one hour later (now plus
        // 3,600,000 ms), both in DateUtil's ONLY_CURRENT_HOUR format.
        eventValue.put("time_quantum", DateUtil.dateToString(new Date(), DateUtil.DatePattern.ONLY_CURRENT_HOUR) + "-" + DateUtil.dateToString(new Date(System.currentTimeMillis() + 60 * 60 * 1000), DateUtil.DatePattern.ONLY_CURRENT_HOUR));
        MobclickAgent.onEventObject(context, "device_function", eventValue);
    }
}
