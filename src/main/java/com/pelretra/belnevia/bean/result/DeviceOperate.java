/*
 * Describes one way of opening a device and moves it between screens as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same four-field order, and CREATOR is how
 * the framework rebuilds it.
 */
package com.pelretra.belnevia.bean.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设备的一项开门方式：设备号、名称、操作码和是否允许
 */
public class DeviceOperate implements Parcelable {
    private String deviceid;
    private String name;
    private String operate;
    private boolean status;

    /**
     * The four-argument constructor stores values as given; the empty one leaves the strings null
     * and status false.
     */
    public DeviceOperate(String deviceid, String name, String operate, boolean status) {
        this.deviceid = deviceid;
        this.name = name;
        this.operate = operate;
        this.status = status;
    }

    public DeviceOperate() {
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOperate() {
        return operate;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.deviceid);
        dest.writeString(this.name);
        dest.writeString(this.operate);
        // status is sent as a single byte, 1 for true and 0 for false.
        dest.writeByte(this.status ? (byte) 1 : (byte) 0);
    }

    protected DeviceOperate(Parcel in) {
        this.deviceid = in.readString();
        this.name = in.readString();
        this.operate = in.readString();
        // Any non-zero byte reads back as true, matching the 1 written above.
        this.status = in.readByte() != 0;
    }

    /**
     * CREATOR is the static field the framework looks up by name to rebuild operations and typed
     * arrays of them.
     */
    public static final Creator<DeviceOperate> CREATOR = new Creator<DeviceOperate>() {
        @Override
        public DeviceOperate createFromParcel(Parcel source) {
            return new DeviceOperate(source);
        }

        @Override
        public DeviceOperate[] newArray(int size) {
            return new DeviceOperate[size];
        }
    };
}
