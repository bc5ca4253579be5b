/*
 * Income or withdrawal record that can be grouped by day: getLongCreateTime parses the string
 * createtime, and getLongCreateDate reduces it to local midnight.
 */
package com.pelretra.belnevia.bean.result;

import java.util.Calendar;

/**
 * 收入/提现记录：operateType 为 income 时是收入，createtime 为毫秒时间戳
 */
public class WithdrawRecordResult {
    /**
     * A string such as "income"; nothing here checks its value.
     */
    private String operateType;
    private String createtime;
    // 金额，单位为分
    private int amount;
    private String remark;

    public int getAmount() {
        return amount;
    }

    public String getRemark() {
        return remark;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    /**
     * createtime 转成毫秒，为空或不是数字时为 0
     */
    public Long getLongCreateTime() {
        try {
            return Long.parseLong(createtime);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * 所在日 0 点的毫秒数，同一天的记录共用一个分组 id
     */
    public long getLongCreateDate() {
        // Uses the default time zone: records at 08:30 and 22:10 on the same local day both return
        // that day's midnight, while an unparseable createtime becomes 0 and falls on the epoch's
        // local day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getLongCreateTime());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
