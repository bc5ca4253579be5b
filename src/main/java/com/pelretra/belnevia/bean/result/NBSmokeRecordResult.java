/*
 * Holds the alarm log list of an NB smoke detector; each LogRecord carries a millisecond time and
 * a warning type string, and can compute a day key so records can be grouped by day.
 */
package com.pelretra.belnevia.bean.result;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * NB 烟感记录 (operate checklogs)
 */
public class NBSmokeRecordResult {
    private ArrayList<LogRecord> loglist;

    public ArrayList<LogRecord> getLoglist() {
        return loglist;
    }

    public void setLoglist(ArrayList<LogRecord> loglist) {
        this.loglist = loglist;
    }

    /**
     * 一条报警：createtime 为毫秒时间戳
     */
    public static class LogRecord {
        private long createtime;
        private String warningtype;

        public long getCreatetime() {
            return createtime;
        }

        public void setCreatetime(long createtime) {
            this.createtime = createtime;
        }

        public String getWarningtype() {
            return warningtype;
        }

        public void setWarningtype(String warningtype) {
            this.warningtype = warningtype;
        }

        /**
         * 所在日 0 点的毫秒数，同一天的记录共用一个分组 id
         */
        public long getTimeID() {
            // Calendar.getInstance() uses the default time zone, so the key is local midnight:
            // records at 09:15 and 23:59 on one local day share a key, and a record at 00:00 the
            // next day gets a new one.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(createtime);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar.getTimeInMillis();
        }
    }
}
