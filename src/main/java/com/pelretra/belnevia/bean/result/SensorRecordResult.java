/*
 * Carries an _id, a devicetype and a list of LogRecord readings, each with a timestamp, a value
 * and alarm fields, and moves them through an Android Parcel. The outer writeToParcel hands list
 * elements to LogRecord.writeToParcel via writeTypedList. The protected Parcel constructors,
 * reached through each CREATOR, read fields back in write order. LogRecord.getTimeID turns
 * createdat into a day-level value through DateUtil.
 */
package com.pelretra.belnevia.bean.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelretra.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;

public class SensorRecordResult implements Parcelable {
    String _id;
    String devicetype;
    ArrayList<LogRecord> loglist;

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

    public SensorRecordResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this._id);
        dest.writeString(this.devicetype);
        // A null list is written as a -1 marker, and createTypedArrayList rebuilds it as null.
        // These three values must be read back in this same order.
        dest.writeTypedList(this.loglist);
    }

    protected SensorRecordResult(Parcel in) {
        this._id = in.readString();
        this.devicetype = in.readString();
        this.loglist = in.createTypedArrayList(LogRecord.CREATOR);
    }

    public static final Creator<SensorRecordResult> CREATOR = new Creator<SensorRecordResult>() {
        @Override
        public SensorRecordResult createFromParcel(Parcel source) {
            return new SensorRecordResult(source);
        }

        @Override
        public SensorRecordResult[] newArray(int size) {
            return new SensorRecordResult[size];
        }
    };

    /**
     * There is no no-arg constructor, so every instance comes from either the four-argument
     * constructor or the Parcel one.
     */
    public static class LogRecord implements Parcelable {
        long createdat;
        int value;
        String attr;
        String mt;
        /**
         * createtime has no accessor here. It is only set from a Parcel and written back out, so
         * it survives a round trip unchanged.
         */
        long createtime;
        String warningtype;
        String alarmtime;
        int alarmvalue;
        int alarmtype;
        String type;
        String deviceid;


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

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getDeviceid() {
            return deviceid;
        }

        public void setDeviceid(String deviceid) {
            this.deviceid = deviceid;
        }

        public String getWarningtype() {
            return warningtype;
        }

        public void setWarningtype(String warningtype) {
            this.warningtype = warningtype;
        }


        public long getCreatedat() {
            return createdat;
        }

        public void setCreatedat(long createdat) {
            this.createdat = createdat;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public String getAttr() {
            return attr;
        }

        public void setAttr(String attr) {
            this.attr = attr;
        }

        public String getMt() {
            return mt;
        }

        public void setMt(String mt) {
            this.mt = mt;
        }

        /**
         * 获取id
         */
        public long getTimeID() {
            // new Date treats createdat as epoch milliseconds. Formatting with ONLY_DAY and
            // parsing back drops whatever the pattern leaves out, so two readings that format to
            // the same day text get the same value.
            String dateToString = DateUtil.dateToString(new Date(getCreatedat()), DateUtil.DatePattern.ONLY_DAY);
            // Nothing here catches exceptions, so a failure in DateUtil or in getTime reaches the
            // caller; the LogRecord in NBDoorSensorRecordResult returns 0 instead.
            Date date = DateUtil.stringToDate(dateToString, DateUtil.DatePattern.ONLY_DAY);

            return date.getTime();
        }

        /**
         * Sets only these four fields; createtime, warningtype, the alarm fields, type and
         * deviceid stay 0 or null.
         */
        public LogRecord(long createdat, int value, String attr, String mt) {
            this.createdat = createdat;
            this.value = value;
            this.attr = attr;
            this.mt = mt;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order differs from declaration order: createtime comes second, and
            // warningtype comes before mt. LogRecord(Parcel) must keep this same order.
            dest.writeLong(this.createdat);
            dest.writeLong(this.createtime);
            dest.writeInt(this.value);
            dest.writeString(this.attr);
            dest.writeString(this.warningtype);
            dest.writeString(this.mt);
            dest.writeString(this.alarmtime);
            dest.writeInt(this.alarmvalue);
            dest.writeInt(this.alarmtype);
            dest.writeString(this.type);
            dest.writeString(this.deviceid);
        }

        /**
         * Reads each value with the matching type (long, int or String) in write order. A mismatch
         * misaligns every field after it.
         */
        protected LogRecord(Parcel in) {
            this.createdat = in.readLong();
            this.createtime = in.readLong();
            this.value = in.readInt();
            this.attr = in.readString();
            this.warningtype = in.readString();
            this.mt = in.readString();
            this.alarmtime = in.readString();
            this.alarmvalue = in.readInt();
            this.alarmtype = in.readInt();
            this.type = in.readString();
            this.deviceid = in.readString();
        }

        /**
         * SensorRecordResult's createTypedArrayList uses this to rebuild each list element.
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
