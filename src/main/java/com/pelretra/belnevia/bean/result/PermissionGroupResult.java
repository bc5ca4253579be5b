/*
 * Permission group with an id, a name and its list of device ids, made Parcelable so it can be
 * passed between Android components. writeToParcel and the Parcel constructor must write and read
 * the three fields in the same order.
 */
package com.pelretra.belnevia.bean.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 权限组 (permissiongroups)
 */
public class PermissionGroupResult implements Parcelable {
    private String _id;
    private String groupname;
    private ArrayList<String> devicelist;

    /**
     * Declaring the Parcel constructor removes Java's implicit no-arg constructor, so this
     * explicit one keeps plain construction available.
     */
    public PermissionGroupResult() {
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public ArrayList<String> getDevicelist() {
        return devicelist;
    }

    public void setDevicelist(ArrayList<String> devicelist) {
        this.devicelist = devicelist;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this._id);
        dest.writeString(this.groupname);
        // A null list is written as a null marker and read back as null; otherwise the reader gets
        // a new ArrayList holding the same strings.
        dest.writeStringList(this.devicelist);
    }

    protected PermissionGroupResult(Parcel in) {
        this._id = in.readString();
        this.groupname = in.readString();
        this.devicelist = in.createStringArrayList();
    }

    public static final Creator<PermissionGroupResult> CREATOR = new Creator<PermissionGroupResult>() {
        @Override
        public PermissionGroupResult createFromParcel(Parcel source) {
            return new PermissionGroupResult(source);
        }

        @Override
        public PermissionGroupResult[] newArray(int size) {
            return new PermissionGroupResult[size];
        }
    };
}
