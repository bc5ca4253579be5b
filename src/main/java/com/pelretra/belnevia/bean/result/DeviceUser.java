/*
 * Holds one user's entry for a device as plain strings. It is stored as a greenDAO entity and
 * passed between Android components as a Parcelable. The database assigns uid on insert.
 * writeToParcel and the Parcel constructor must use the same field order, so that a round trip
 * restores every field.
 */
package com.pelretra.belnevia.bean.result;

import android.os.Parcel;
import android.os.Parcelable;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 设备的一个用户：所在用户组和到期时间 (毫秒，"0" 为不限)，由 DeviceResult.initUser 从 permissions 生成
 */
@Entity
public class DeviceUser implements Parcelable {
    /**
     * Boxed Long, so a row that has not been saved can carry null here; greenDAO's autoincrement
     * fills it in on insert.
     */
    @Id(autoincrement = true)
    private Long uid;
    private String deviceid;
    private String groupname;
    private String userid;
    /**
     * Kept as text, and this class never parses it, so any comparison of expiry times has to
     * convert it first.
     */
    private String time;

    public DeviceUser() {
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue instead of writeLong, because uid may still be null; the readValue in the
        // Parcel constructor mirrors it.
        dest.writeValue(this.uid);
        dest.writeString(this.deviceid);
        dest.writeString(this.groupname);
        dest.writeString(this.userid);
        dest.writeString(this.time);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a new field must go at the same
     * position in both methods, or later fields come back shifted.
     */
    protected DeviceUser(Parcel in) {
        this.uid = (Long) in.readValue(Long.class.getClassLoader());
        this.deviceid = in.readString();
        this.groupname = in.readString();
        this.userid = in.readString();
        this.time = in.readString();
    }

    public static final Creator<DeviceUser> CREATOR = new Creator<DeviceUser>() {
        @Override
        public DeviceUser createFromParcel(Parcel source) {
            return new DeviceUser(source);
        }

        @Override
        public DeviceUser[] newArray(int size) {
            return new DeviceUser[size];
        }
    };
}
