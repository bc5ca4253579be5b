/*
 * Static helpers: a sleep that times 1 ms sleeps into shared counters, a clock string, the length
 * of a zero-terminated buffer, a dotted IPv4 check and little-endian int packing.
 */
package com.selrero.p2ptester.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class P2PUtil {
    /** 1 ms sleeps taken, those that took 3~10 ms and those that took over 10 ms. */
    public static int mSleepCount;
    public static int mSleepWrongCount;
    public static int mSleepErrorCount;

    /**
     * Only calls with ms of 1 are counted: a sleep that took 2 ms adds only to mSleepCount, 5 ms
     * also to mSleepWrongCount, and 11 ms to mSleepErrorCount.
     */
    public static void mSleep(long ms) {
        long start = System.currentTimeMillis();
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (ms == 1) {
            long took = System.currentTimeMillis() - start;
            mSleepCount++;
            if (took > 10) {
                mSleepErrorCount++;
            } else if (took > 2) {
                mSleepWrongCount++;
            }
        }
    }

    public static String getTimeString() {
        // A new formatter on each call, since SimpleDateFormat keeps state while it formats; gives
        // for example 14:03:07.042.
        return new SimpleDateFormat("HH:mm:ss.SSS", Locale.ROOT).format(new Date());
    }

    /** Bytes before the first 0, or the whole length. */
    public static int getValidLength(byte[] buf) {
        int i = 0;
        // A null buffer gives 0; {65, 66, 0, 67} gives 2.
        while (buf != null && i < buf.length && buf[i] != 0) {
            i++;
        }
        return i;
    }

    public static boolean ipCheck(String ip) {
        String part = "(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[1-9]?[0-9])";
        return ip != null && ip.matches(part + "(\\." + part + "){3}");
    }

    /** The low byte. */
    public static byte[] intToByte(int value) {
        return new byte[]{(byte) value};
    }

    /** Four bytes, low byte first. */
    public static byte[] intToByteArray(int value) {
        // 0x12345678 becomes {0x78, 0x56, 0x34, 0x12}; the shifts are arithmetic, so for negative
        // values the high bytes come out as 0xFF.
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }
}
