/*
 * Holds 14 optional strings used when adding a device, including type, gateway, id, Bluetooth
 * name, lora id and key, access point values, keys, a new password and a model. It passes them
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor, reached
 * through CREATOR, exchange all 14 values in one shared order.
 */
package com.pelretra.belnevia.bean.params;

import android.os.Parcel;
import android.os.Parcelable;

public class ScanDeviceParams implements Parcelable {

    /**
     * These fields have no access modifier, so they are package-private. Classes in the same
     * package can read or assign them directly without the accessors, and values set that way are
     * still parcelled.
     */
    String mac;
    //添加类型
    String deviceType;
    //添加网关
    String gateway;
    //添加id
    String deviceId;
    //蓝牙名称
    String btname;
    //loraid
    String loraid;
    //loraKey
    String lorakey;

    String apSsid;
    String apBssid;
    String apPassword;

    /**
     * key and aesKey are held separately. aesKey's accessors sit at the very end of the class, but
     * the field is still written and read, as the last value in the parcel sequence.
     */
    String key;
    String aesKey;

    String newpassword;

    /**
     * devicemodel is declared last but is written and read eleventh. Declaration order therefore
     * says nothing about its position in the parcel.
     */
    String devicemodel;

    public String getDevicemodel() {
        return devicemodel;
    }

    public void setDevicemodel(String devicemodel) {
        this.devicemodel = devicemodel;
    }

    public String getApSsid() {
        return apSsid;
    }

    public void setApSsid(String apSsid) {
        this.apSsid = apSsid;
    }

    public String getApBssid() {
        return apBssid;
    }

    public void setApBssid(String apBssid) {
        this.apBssid = apBssid;
    }

    public String getApPassword() {
        return apPassword;
    }

    public void setApPassword(String apPassword) {
        this.apPassword = apPassword;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getBtname() {
        return btname;
    }

    public void setBtname(String btname) {
        this.btname = btname;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getNewpassword() {
        return newpassword;
    }

    public void setNewpassword(String newpassword) {
        this.newpassword = newpassword;
    }

    public String getLoraid() {
        return loraid;
    }

    public void setLoraid(String loraid) {
        this.loraid = loraid;
    }

    public String getLorakey() {
        return lorakey;
    }

    public void setLorakey(String lorakey) {
        this.lorakey = lorakey;
    }

    /**
     * This explicit no-argument constructor is required because declaring the Parcel constructor
     * removes Java's implicit default one. Callers create an empty instance with it and fill it
     * through setters or direct field access.
     */
    public ScanDeviceParams() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel order here differs from the declaration order. The constructor below must
        // read in exactly this sequence, apSsid first and aesKey last.
        dest.writeString(this.apSsid);
        dest.writeString(this.apBssid);
        dest.writeString(this.apPassword);
        dest.writeString(this.deviceType);
        dest.writeString(this.gateway);
        dest.writeString(this.deviceId);
        dest.writeString(this.key);
        dest.writeString(this.btname);
        dest.writeString(this.mac);
        dest.writeString(this.newpassword);
        dest.writeString(this.devicemodel);
        dest.writeString(this.loraid);
        dest.writeString(this.lorakey);
        dest.writeString(this.aesKey);
    }

    /**
     * readString returns null for any slot written from a null field. An instance with only mac
     * set therefore comes back with mac restored and the other 13 fields null.
     */
    protected ScanDeviceParams(Parcel in) {
        this.apSsid = in.readString();
        this.apBssid = in.readString();
        this.apPassword = in.readString();
        this.deviceType = in.readString();
        this.gateway = in.readString();
        this.deviceId = in.readString();
        this.key = in.readString();
        this.btname = in.readString();
        this.mac = in.readString();
        this.newpassword = in.readString();
        this.devicemodel = in.readString();
        this.loraid = in.readString();
        this.lorakey = in.readString();
        this.aesKey = in.readString();
    }

    /**
     * Android finds this static field by its exact name CREATOR. createFromParcel delegates to the
     * protected constructor, and newArray only allocates an empty array of the given size.
     */
    public static final Parcelable.Creator<ScanDeviceParams> CREATOR = new Parcelable.Creator<ScanDeviceParams>() {
        @Override
        public ScanDeviceParams createFromParcel(Parcel source) {
            return new ScanDeviceParams(source);
        }

        @Override
        public ScanDeviceParams[] newArray(int size) {
            return new ScanDeviceParams[size];
        }
    };

    /**
     * Returns whatever the Parcel constructor or setAesKey last stored, and null if neither ran.
     */
    public String getAesKey() {
        return aesKey;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }
}
