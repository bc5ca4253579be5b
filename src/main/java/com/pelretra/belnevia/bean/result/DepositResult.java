/*
 * Holds one deposit record with its lease, and turns its string time into milliseconds and into a
 * per-day key for grouping records.
 */
package com.pelretra.belnevia.bean.result;

import java.util.Calendar;

/**
 * 押金记录 (v1/depositmanager)：time 为毫秒时间戳，status 0 为未缴
 */
public class DepositResult {
    private String _id;
    private String time;
    private int status;
    /**
     * lease is a nested LeaseResult filled by deserialization and may be null.
     */
    private LeaseResult lease;

    public String get_id() {
        return _id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public LeaseResult getLease() {
        return lease;
    }

    public void setLease(LeaseResult lease) {
        this.lease = lease;
    }

    /**
     * time 转成毫秒，为空或不是数字时为 0
     */
    public Long getLongTime() {
        try {
            // parseLong throws NumberFormatException for null, blanks and decimals alike, so all
            // of these fall back to 0.
            return Long.parseLong(time);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * 所在日 0 点的毫秒数，同一天的记录共用一个分组 id
     */
    public long getTimeID() {
        // getInstance uses the device's default time zone, so day ids follow local days. For
        // example, records at 09:00 and 21:00 of one day share an id, while 00:30 the next day
        // gets an id 86400000 larger.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getLongTime());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // Milliseconds are cleared too, or two records of the same day would still differ by their
        // sub-second part.
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
