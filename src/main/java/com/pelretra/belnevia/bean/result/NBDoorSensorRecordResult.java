/*
 * Carries a device result in an Android Parcel: identifiers, top-level alarm fields, and a list of
 * LogRecord entries that each hold radio, battery and alarm values. The outer writeToParcel writes
 * its list with writeTypedList, which calls each LogRecord's writeToParcel. The protected Parcel
 * constructors are reached through each CREATOR and read values back in the exact order they were
 * written. LogRecord also derives numbers from devtime: getCreateTime parses it, and
 * getCreateTimeID reduces that to a day-level value through DateUtil.
 */
package com.pelretra.belnevia.bean.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelretra.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * No field is validated, and setters store references as given, so the list passed to setLoglist
 * is the same object that is later written to the parcel.
 */
public class NBDoorSensorRecordResult implements Parcelable {
    /**
     * _id, devicetype and loglist have package access, so classes in the same package can reach
     * them without the accessors.
     */
    String _id;
    String devicetype;
    ArrayList<LogRecord> loglist;
    private String alarmtime;
    private int alarmvalue;
    private int alarmtype;
    private String type;
    private String deviceid;
    private String warningtype;
    private String time;

    public String getAlarmtime() {
        return alarmtime;
    }

    public void setAlarmtime(String alarmtime) {
        this.alarmtime = alarmtime;
    }

    public int getAlarmvalue() {
        return alarmvalue;
    }

    public void setAlarmvalue(int alarmvalue) {
        this.alarmvalue = alarmvalue;
    }

    public int getAlarmtype() {
        return alarmtype;
    }

    public void setAlarmtype(int alarmtype) {
        this.alarmtype = alarmtype;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getDevicetype() {
        return devicetype;
    }

    public void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }

    public ArrayList<LogRecord> getLoglist() {
        return loglist;
    }

    public void setLoglist(ArrayList<LogRecord> loglist) {
        this.loglist = loglist;
    }

    public String getWarningtype() {
        return warningtype;
    }

    public void setWarningtype(String warningtype) {
        this.warningtype = warningtype;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * With this constructor every String and the list start null and every int starts at 0, and
     * writeToParcel writes exactly those defaults.
     */
    public NBDoorSensorRecordResult() {
    }

    @Override
    public int describeContents() {
        // 0 means no field is a file descriptor, so no special marshalling flag applies.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the wire format. The Parcel constructor reads fields by position, so any
        // reordering, addition or removal here must be mirrored there. Note that deviceid is
        // written last even though it is declared earlier.
        dest.writeString(this._id);
        dest.writeString(this.devicetype);
        // writeTypedList writes the size and then each element through LogRecord.writeToParcel. A
        // null list is written as a -1 marker and comes back null; an empty list comes back empty.
        dest.writeTypedList(this.loglist);
        dest.writeString(this.alarmtime);
        dest.writeInt(this.alarmvalue);
        dest.writeInt(this.alarmtype);
        dest.writeString(this.type);
        dest.writeString(this.warningtype);
        dest.writeString(this.time);
        dest.writeString(this.deviceid);
    }

    /**
     * The read sequence must match writeToParcel type for type (String against String, int against
     * int). A single mismatch shifts every later read onto its neighbour's bytes.
     */
    protected NBDoorSensorRecordResult(Parcel in) {
        this._id = in.readString();
        this.devicetype = in.readString();
        // createTypedArrayList rebuilds each element with LogRecord.CREATOR and returns an
        // ArrayList, or null when the -1 marker was written.
        this.loglist = in.createTypedArrayList(LogRecord.CREATOR);
        this.alarmtime = in.readString();
        this.alarmvalue = in.readInt();
        this.alarmtype = in.readInt();
        this.type = in.readString();
        this.warningtype = in.readString();
        this.time = in.readString();
        this.deviceid = in.readString();
    }

    /**
     * Android looks this static field up by name when unparceling, so it must stay public, static,
     * final and named CREATOR.
     */
    public static final Creator<NBDoorSensorRecordResult> CREATOR = new Creator<NBDoorSensorRecordResult>() {
        @Override
        public NBDoorSensorRecordResult createFromParcel(Parcel source) {
            return new NBDoorSensorRecordResult(source);
        }

        @Override
        public NBDoorSensorRecordResult[] newArray(int size) {
            // Only allocates the array; its slots stay null until the caller fills them.
            return new NBDoorSensorRecordResult[size];
        }
    };

    /**
     * A flat set of values from one report. Ints default to 0 and Strings to null when never set,
     * and the Parcel form carries all 36 fields.
     */
    public static class LogRecord implements Parcelable {
        private int arming;
        /**
         * devtime is the numeric text that getCreateTime parses. Because it is stored as a String,
         * a non-numeric value only shows up as 0 there.
         */
        private String devtime;
        private int alarm;
        private int ver;
        private int rst;
        private int speaker;
        private int retry;
        private String time;
        private String sn;
        private int type;
        private int ci;
        private int rssi;
        private int txerr;
        private int duration;
        private int interval;
        private String state;
        private int reason;
        private String ip;
        private int wakeup;
        private int tx;
        private int rsrp;
        private String iccid;
        private String disarming;
        private String lasterr;
        private String alarmInfo;
        private int open;
        private int sensor;
        private String dkey;
        private int snr;
        private String imsi;
        /**
         * battery is the only double, so it is written and read with writeDouble and readDouble.
         */
        private double battery;
        private String msg;
        private String alarmtime;
        private int alarmvalue;
        private int alarmtype;
        private String deviceid;

        public String getAlarmtime() {
            return alarmtime;
        }

        public void setAlarmtime(String alarmtime) {
            this.alarmtime = alarmtime;
        }

        public int getAlarmvalue() {
            return alarmvalue;
        }

        public void setAlarmvalue(int alarmvalue) {
            this.alarmvalue = alarmvalue;
        }

        public int getAlarmtype() {
            return alarmtype;
        }

        public void setAlarmtype(int alarmtype) {
            this.alarmtype = alarmtype;
        }

        public String getDeviceid() {
            return deviceid;
        }

        public void setDeviceid(String deviceid) {
            this.deviceid = deviceid;
        }

        public int getArming() {
            return arming;
        }

        public void setArming(int arming) {
            this.arming = arming;
        }

        public String getDevtime() {
            return devtime;
        }

        public void setDevtime(String devtime) {
            this.devtime = devtime;
        }

        public int getAlarm() {
            return alarm;
        }

        public void setAlarm(int alarm) {
            this.alarm = alarm;
        }

        public int getVer() {
            return ver;
        }

        public void setVer(int ver) {
            this.ver = ver;
        }

        public int getRst() {
            return rst;
        }

        public void setRst(int rst) {
            this.rst = rst;
        }

        public int getSpeaker() {
            return speaker;
        }

        public void setSpeaker(int speaker) {
            this.speaker = speaker;
        }

        public int getRetry() {
            return retry;
        }

        public void setRetry(int retry) {
            this.retry = retry;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        /**
         * Device time parsed as a number, or 0 when missing or invalid.
         */
        public long getCreateTime() {
            if (time != null) {
                try {
                    // Long.parseLong throws NumberFormatException for null, empty or non-numeric
                    // devtime. For example, "12345" gives 12345, while "abc" reaches the catch and
                    // gives 0.
                    return Long.parseLong(devtime);
                } catch (Exception e) {
                    // The failure is printed and then swallowed, so callers cannot tell a parse
                    // failure from a genuine 0.
                    e.printStackTrace();
                    return 0;
                }
            }
            return 0;

        }

        /**
         * 获取id
         */
        public long getCreateTimeID() {
            // Derives a day-level key. The millisecond value becomes a Date, is formatted with the
            // ONLY_DAY pattern, and the text is parsed back, so fields the pattern leaves out are
            // dropped. Every record that formats to the same day text therefore shares one value.
            if (time != null) {
                try {
                    // getCreateTime already returns 0 on bad input, so an unparsable devtime
                    // yields the key for new Date(0) rather than 0 itself.
                    long createtime = getCreateTime();

                    Date date = new Date(createtime);
                    String dateToString = DateUtil.dateToString(date, DateUtil.DatePattern.ONLY_DAY);
                    return DateUtil.stringToDate(dateToString, DateUtil.DatePattern.ONLY_DAY).getTime();
                } catch (Exception e) {
                    // Any exception from formatting, from parsing, or from getTime on the parsed
                    // result is swallowed and reported as 0.
                    e.printStackTrace();
                    return 0;
                }
            }
            return 0;

        }

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getCi() {
            return ci;
        }

        public void setCi(int ci) {
            this.ci = ci;
        }

        public int getRssi() {
            return rssi;
        }

        public void setRssi(int rssi) {
            this.rssi = rssi;
        }

        public int getTxerr() {
            return txerr;
        }

        public void setTxerr(int txerr) {
            this.txerr = txerr;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public int getInterval() {
            return interval;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public int getReason() {
            return reason;
        }

        public void setReason(int reason) {
            this.reason = reason;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public int getWakeup() {
            return wakeup;
        }

        public void setWakeup(int wakeup) {
            this.wakeup = wakeup;
        }

        public int getTx() {
            return tx;
        }

        public void setTx(int tx) {
            this.tx = tx;
        }

        public int getRsrp() {
            return rsrp;
        }

        public void setRsrp(int rsrp) {
            this.rsrp = rsrp;
        }

        public String getIccid() {
            return iccid;
        }

        public void setIccid(String iccid) {
            this.iccid = iccid;
        }

        public String getDisarming() {
            return disarming;
        }

        public void setDisarming(String disarming) {
            this.disarming = disarming;
        }

        public String getLasterr() {
            return lasterr;
        }

        public void setLasterr(String lasterr) {
            this.lasterr = lasterr;
        }

        public String getAlarmInfo() {
            return alarmInfo;
        }

        public void setAlarmInfo(String alarmInfo) {
            this.alarmInfo = alarmInfo;
        }

        public int getOpen() {
            return open;
        }

        public void setOpen(int open) {
            this.open = open;
        }

        public int getSensor() {
            return sensor;
        }

        public void setSensor(int sensor) {
            this.sensor = sensor;
        }

        public String getDkey() {
            return dkey;
        }

        public void setDkey(String dkey) {
            this.dkey = dkey;
        }

        public int getSnr() {
            return snr;
        }

        public void setSnr(int snr) {
            this.snr = snr;
        }

        public String getImsi() {
            return imsi;
        }

        public void setImsi(String imsi) {
            this.imsi = imsi;
        }

        public double getBattery() {
            return battery;
        }

        public void setBattery(double battery) {
            this.battery = battery;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Same positional rule as the outer class: LogRecord(Parcel) reads these values in
            // this exact order and type, so any change must be made in both places together.
            dest.writeInt(this.arming);
            dest.writeString(this.devtime);
            dest.writeInt(this.alarm);
            dest.writeInt(this.ver);
            dest.writeInt(this.rst);
            dest.writeInt(this.speaker);
            dest.writeInt(this.retry);
            dest.writeString(this.time);
            dest.writeString(this.sn);
            dest.writeInt(this.type);
            dest.writeInt(this.ci);
            dest.writeInt(this.rssi);
            dest.writeInt(this.txerr);
            dest.writeInt(this.duration);
            dest.writeInt(this.interval);
            dest.writeString(this.state);
            dest.writeInt(this.reason);
            dest.writeString(this.ip);
            dest.writeInt(this.wakeup);
            dest.writeInt(this.tx);
            dest.writeInt(this.rsrp);
            dest.writeString(this.iccid);
            dest.writeString(this.disarming);
            dest.writeString(this.lasterr);
            dest.writeString(this.alarmInfo);
            dest.writeInt(this.open);
            dest.writeInt(this.sensor);
            dest.writeString(this.dkey);
            dest.writeInt(this.snr);
            dest.writeString(this.imsi);
            dest.writeDouble(this.battery);
            dest.writeString(this.msg);
            dest.writeString(this.alarmtime);
            dest.writeInt(this.alarmvalue);
            dest.writeInt(this.alarmtype);
            dest.writeString(this.deviceid);
        }

        /**
         * Leaves every field null or 0. It exists alongside the Parcel constructor for code that
         * fills fields through setters.
         */
        public LogRecord() {
        }

        /**
         * Mirrors writeToParcel line for line. Reading one field out of order would give each
         * later field the bytes of its neighbour.
         */
        protected LogRecord(Parcel in) {
            this.arming = in.readInt();
            this.devtime = in.readString();
            this.alarm = in.readInt();
            this.ver = in.readInt();
            this.rst = in.readInt();
            this.speaker = in.readInt();
            this.retry = in.readInt();
            this.time = in.readString();
            this.sn = in.readString();
            this.type = in.readInt();
            this.ci = in.readInt();
            this.rssi = in.readInt();
            this.txerr = in.readInt();
            this.duration = in.readInt();
            this.interval = in.readInt();
            this.state = in.readString();
            this.reason = in.readInt();
            this.ip = in.readString();
            this.wakeup = in.readInt();
            this.tx = in.readInt();
            this.rsrp = in.readInt();
            this.iccid = in.readString();
            this.disarming = in.readString();
            this.lasterr = in.readString();
            this.alarmInfo = in.readString();
            this.open = in.readInt();
            this.sensor = in.readInt();
            this.dkey = in.readString();
            this.snr = in.readInt();
            this.imsi = in.readString();
            this.battery = in.readDouble();
            this.msg = in.readString();
            this.alarmtime = in.readString();
            this.alarmvalue = in.readInt();
            this.alarmtype = in.readInt();
            this.deviceid = in.readString();
        }

        /**
         * The outer class's createTypedArrayList uses this to rebuild each element of loglist.
         */
        public static final Parcelable.Creator<LogRecord> CREATOR = new Parcelable.Creator<LogRecord>() {
            @Override
            public LogRecord createFromParcel(Parcel source) {
                return new LogRecord(source);
            }

            @Override
            public LogRecord[] newArray(int size) {
                return new LogRecord[size];
            }
        };
    }
}
