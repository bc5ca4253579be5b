/*
 * Formats and parses dates with a fixed set of patterns, and computes local-midnight starts of the
 * current day, week, month and year. Each call creates its own SimpleDateFormat with Locale.CHINA,
 * so no formatter is shared between threads. All period starts begin from today(): the current
 * time in the default time zone with the time of day zeroed.
 */
package com.pelretra.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化与常用时间点
 */
public class DateUtil {

    /**
     * ONLY_TIME, ONLY_Second and ONLY_MINUTE_OF_Second share one pattern and format identically;
     * in ONLY_CURRENT_HOUR the 00 is literal text, not minutes.
     */
    public enum DatePattern {
        //2020-01-02 13:04:05
        ALL_TIME("yyyy-MM-dd HH:mm:ss"),
        //2020-01-02
        ONLY_DAY("yyyy-MM-dd"),
        //13:04:05
        ONLY_TIME("HH:mm:ss"),
        //13:00，整点
        ONLY_CURRENT_HOUR("HH:00"),
        //13:04
        ONLY_HOUR_MINUTE("HH:mm"),
        //2020-01-02 13:04
        ONLY_MINUTE("yyyy-MM-dd HH:mm"),
        //13:04:05，选择的时分秒
        ONLY_Second("HH:mm:ss"),
        //2020年01月02日 13:04
        ONLY_MINUTE_OF_CHINESE("yyyy年MM月dd日 HH:mm"),
        //13:04:05，显示的时分秒
        ONLY_MINUTE_OF_Second("HH:mm:ss");

        private final String value;

        DatePattern(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public static String dateToString(Date date, DatePattern pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern.getValue(), Locale.CHINA).format(date);
    }

    /**
     * 解析失败返回 null
     */
    public static Date stringToDate(String date, DatePattern pattern) {
        if (date == null) {
            return null;
        }
        try {
            // Input is trimmed first; SimpleDateFormat parses leniently by default, so an
            // out-of-range field rolls over, e.g. month 13 of 2020 becomes January 2021.
            return new SimpleDateFormat(pattern.getValue(), Locale.CHINA).parse(date.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    private static Calendar today() {
        Calendar calendar = Calendar.getInstance();
        // HOUR_OF_DAY is used so afternoon calls also land on midnight.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * 今天零点的毫秒数
     */
    public static long getCurrentDay() {
        return today().getTimeInMillis();
    }

    /**
     * 本周一零点的毫秒数
     */
    public static long getCurrentWeekofOne() {
        Calendar calendar = today();
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, and (d + 5) % 7 gives days since Monday:
        // Monday 2 gives 0, Sunday 1 gives 6, Saturday 7 gives 5.
        int offset = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // add crosses month and year boundaries: from Wednesday the 2nd it goes back 2 days to the
        // last day of the previous month.
        calendar.add(Calendar.DAY_OF_MONTH, -offset);
        return calendar.getTimeInMillis();
    }

    /**
     * 本月一号零点的毫秒数
     */
    public static long getCurrentMonthofOne() {
        Calendar calendar = today();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    /**
     * 今年一月一号零点的毫秒数
     */
    public static long getCurrentYearofOne() {
        Calendar calendar = today();
        calendar.set(Calendar.DAY_OF_YEAR, 1);
        return calendar.getTimeInMillis();
    }

    public static int getNowYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 1-12
     */
    public static int getNowMonth() {
        // Calendar.MONTH counts January as 0, hence the +1.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getNowDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static int getNowHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getNowMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }
}
