/*
 * Rental fee record that can be grouped by day: getLongTime parses the string time, and getTimeID
 * reduces it to local midnight. It is Serializable and read-only except for status, which
 * setStatus can change locally, for example to 1 after a payment.
 */
package com.pelretra.belnevia.bean.result;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 租金记录 (v1/feemanager)：time 为毫秒时间戳，fee 单位为分，status 0 为未缴、1 为已缴
 */
public class RentalResult implements Serializable {
    private String _id;
    private String leaseid;
    private String time;
    /**
     * An int count of fen, so 150000 stands for 1500.00 yuan.
     */
    private int fee;
    private int status;
    private String propertylistingname;
    private String photo;
    private String tenantid;
    private String tenantname;
    private String ownerid;
    private String ownername;
    private String start;
    private String end;

    public String get_id() {
        return _id;
    }

    public String getLeaseid() {
        return leaseid;
    }

    public String getTime() {
        return time;
    }

    public int getFee() {
        return fee;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPropertylistingname() {
        return propertylistingname;
    }

    public String getPhoto() {
        return photo;
    }

    public String getTenantid() {
        return tenantid;
    }

    public String getTenantname() {
        return tenantname;
    }

    public String getOwnerid() {
        return ownerid;
    }

    public String getOwnername() {
        return ownername;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    /**
     * time 转成毫秒，为空或不是数字时为 0
     */
    public Long getLongTime() {
        try {
            return Long.parseLong(time);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * 所在日 0 点的毫秒数，同一天的记录共用一个分组 id
     */
    public long getTimeID() {
        // Goes through getLongTime, so an unparseable time becomes 0 and gives midnight of the
        // epoch's local day, which is -28800000 in UTC+8. The default time zone decides where each
        // day starts.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getLongTime());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
