/*
 * Stores the permissions of one device user group as a greenDAO row and moves them between screens
 * as a Parcelable. Each permission is a nullable Boolean, so every permission has three states:
 * granted, denied or not given. writeToParcel and the Parcel constructor copy uid, four strings
 * and thirty flags in one fixed order. The member list in userTimeResults travels with neither the
 * Parcel nor the row.
 */
package com.pelretra.belnevia.bean.result;

import android.os.Parcel;
import android.os.Parcelable;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

import java.util.ArrayList;

/**
 * 设备一个用户组的权限 (permissions)。每个权限名一个 Boolean 字段，DeviceUtil.havePermission 按名字反射读取，
 * 字段名须与调用处的权限名完全一致。
 */
@Entity
public class DevicePermission implements Parcelable {
    /**
     * uid is the database key and stays null until the row is inserted; writeValue lets that null
     * survive parceling.
     */
    @Id(autoincrement = true)
    private Long uid;
    /**
     * id is a separate string carried with the data and unrelated to uid; only uid is the row key.
     */
    private String id;
    private String deviceid;
    private String groupname;
    /**
     * deviceid and groupid are plain strings, and nothing here enforces one row per pair, so
     * inserting the same group again without its uid makes a second row.
     */
    private String groupid;
    /**
     * Boolean wrappers keep a missing permission as null. Code that unboxes one, as in if
     * (permission.getLocked()), throws NullPointerException when it is null, while
     * Boolean.TRUE.equals treats null as not granted.
     */
    private Boolean locked;
    /**
     * The add, delete and remoteadd groups each have one flag per credential kind: digital, face,
     * fingerprint, id and nfc.
     */
    private Boolean adddigitalpassword;
    private Boolean addfacepassword;
    private Boolean addfingerprintpassword;
    private Boolean addidpassword;
    private Boolean addnfcpassword;
    private Boolean deletedigitalpassword;
    private Boolean deletefacepassword;
    private Boolean deletefingerprintpassword;
    private Boolean deleteidpassword;
    private Boolean deletenfcpassword;
    private Boolean remoteadddigitalpassword;
    private Boolean remoteaddfacepassword;
    private Boolean remoteaddfingerprintpassword;
    private Boolean remoteaddidpassword;
    private Boolean remoteaddnfcpassword;
    private Boolean adduser;
    private Boolean btopen;
    private Boolean checklogs;
    private Boolean doorbell;
    private Boolean editname;
    private Boolean editworkmode;
    private Boolean faceopen;
    private Boolean getofflinelockpassword;
    private Boolean opendoor;
    private Boolean remoteopen;
    private Boolean remoteunlock;
    private Boolean sharepassword;
    private Boolean silence;
    /**
     * synclocalpasswod is spelled as shown, and permission lookups match field names, so callers
     * must use this spelling too. Adding a permission takes a field, its getter and setter, and
     * one line in both writeToParcel and the Parcel constructor at the same position; it also adds
     * a column to the greenDAO table.
     */
    private Boolean synclocalpasswod;
    // 组内的用户，由界面填入，不存库也不打包
    @Transient
    private ArrayList<UserTimeResult> userTimeResults;

    /**
     * The only public constructor leaves every flag null and uid unset.
     */
    public DevicePermission() {
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    /**
     * Getters return the stored Boolean as is, null included; nothing here turns a missing flag
     * into false.
     */
    public Boolean getLocked() {
        return locked;
    }

    public void setLocked(Boolean locked) {
        this.locked = locked;
    }

    public Boolean getAdddigitalpassword() {
        return adddigitalpassword;
    }

    public void setAdddigitalpassword(Boolean adddigitalpassword) {
        this.adddigitalpassword = adddigitalpassword;
    }

    public Boolean getAddfacepassword() {
        return addfacepassword;
    }

    public void setAddfacepassword(Boolean addfacepassword) {
        this.addfacepassword = addfacepassword;
    }

    public Boolean getAddfingerprintpassword() {
        return addfingerprintpassword;
    }

    public void setAddfingerprintpassword(Boolean addfingerprintpassword) {
        this.addfingerprintpassword = addfingerprintpassword;
    }

    public Boolean getAddidpassword() {
        return addidpassword;
    }

    public void setAddidpassword(Boolean addidpassword) {
        this.addidpassword = addidpassword;
    }

    public Boolean getAddnfcpassword() {
        return addnfcpassword;
    }

    public void setAddnfcpassword(Boolean addnfcpassword) {
        this.addnfcpassword = addnfcpassword;
    }

    public Boolean getDeletedigitalpassword() {
        return deletedigitalpassword;
    }

    public void setDeletedigitalpassword(Boolean deletedigitalpassword) {
        this.deletedigitalpassword = deletedigitalpassword;
    }

    public Boolean getDeletefacepassword() {
        return deletefacepassword;
    }

    public void setDeletefacepassword(Boolean deletefacepassword) {
        this.deletefacepassword = deletefacepassword;
    }

    public Boolean getDeletefingerprintpassword() {
        return deletefingerprintpassword;
    }

    public void setDeletefingerprintpassword(Boolean deletefingerprintpassword) {
        this.deletefingerprintpassword = deletefingerprintpassword;
    }

    public Boolean getDeleteidpassword() {
        return deleteidpassword;
    }

    public void setDeleteidpassword(Boolean deleteidpassword) {
        this.deleteidpassword = deleteidpassword;
    }

    public Boolean getDeletenfcpassword() {
        return deletenfcpassword;
    }

    public void setDeletenfcpassword(Boolean deletenfcpassword) {
        this.deletenfcpassword = deletenfcpassword;
    }

    public Boolean getRemoteadddigitalpassword() {
        return remoteadddigitalpassword;
    }

    public void setRemoteadddigitalpassword(Boolean remoteadddigitalpassword) {
        this.remoteadddigitalpassword = remoteadddigitalpassword;
    }

    public Boolean getRemoteaddfacepassword() {
        return remoteaddfacepassword;
    }

    public void setRemoteaddfacepassword(Boolean remoteaddfacepassword) {
        this.remoteaddfacepassword = remoteaddfacepassword;
    }

    public Boolean getRemoteaddfingerprintpassword() {
        return remoteaddfingerprintpassword;
    }

    public void setRemoteaddfingerprintpassword(Boolean remoteaddfingerprintpassword) {
        this.remoteaddfingerprintpassword = remoteaddfingerprintpassword;
    }

    public Boolean getRemoteaddidpassword() {
        return remoteaddidpassword;
    }

    public void setRemoteaddidpassword(Boolean remoteaddidpassword) {
        this.remoteaddidpassword = remoteaddidpassword;
    }

    public Boolean getRemoteaddnfcpassword() {
        return remoteaddnfcpassword;
    }

    public void setRemoteaddnfcpassword(Boolean remoteaddnfcpassword) {
        this.remoteaddnfcpassword = remoteaddnfcpassword;
    }

    public Boolean getAdduser() {
        return adduser;
    }

    public void setAdduser(Boolean adduser) {
        this.adduser = adduser;
    }

    public Boolean getBtopen() {
        return btopen;
    }

    public void setBtopen(Boolean btopen) {
        this.btopen = btopen;
    }

    public Boolean getChecklogs() {
        return checklogs;
    }

    public void setChecklogs(Boolean checklogs) {
        this.checklogs = checklogs;
    }

    public Boolean getDoorbell() {
        return doorbell;
    }

    public void setDoorbell(Boolean doorbell) {
        this.doorbell = doorbell;
    }

    public Boolean getEditname() {
        return editname;
    }

    public void setEditname(Boolean editname) {
        this.editname = editname;
    }

    public Boolean getEditworkmode() {
        return editworkmode;
    }

    public void setEditworkmode(Boolean editworkmode) {
        this.editworkmode = editworkmode;
    }

    public Boolean getFaceopen() {
        return faceopen;
    }

    public void setFaceopen(Boolean faceopen) {
        this.faceopen = faceopen;
    }

    public Boolean getGetofflinelockpassword() {
        return getofflinelockpassword;
    }

    public void setGetofflinelockpassword(Boolean getofflinelockpassword) {
        this.getofflinelockpassword = getofflinelockpassword;
    }

    public Boolean getOpendoor() {
        return opendoor;
    }

    public void setOpendoor(Boolean opendoor) {
        this.opendoor = opendoor;
    }

    public Boolean getRemoteopen() {
        return remoteopen;
    }

    public void setRemoteopen(Boolean remoteopen) {
        this.remoteopen = remoteopen;
    }

    public Boolean getRemoteunlock() {
        return remoteunlock;
    }

    public void setRemoteunlock(Boolean remoteunlock) {
        this.remoteunlock = remoteunlock;
    }

    public Boolean getSharepassword() {
        return sharepassword;
    }

    public void setSharepassword(Boolean sharepassword) {
        this.sharepassword = sharepassword;
    }

    public Boolean getSilence() {
        return silence;
    }

    public void setSilence(Boolean silence) {
        this.silence = silence;
    }

    public Boolean getSynclocalpasswod() {
        return synclocalpasswod;
    }

    public void setSynclocalpasswod(Boolean synclocalpasswod) {
        this.synclocalpasswod = synclocalpasswod;
    }

    /**
     * Returns the live list, or null until a screen sets it; after a trip through a Parcel or a
     * database load it is null again.
     */
    public ArrayList<UserTimeResult> getUserTimeResults() {
        return userTimeResults;
    }

    public void setUserTimeResults(ArrayList<UserTimeResult> userTimeResults) {
        this.userTimeResults = userTimeResults;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeValue tags each value with its type and writes null as a tag of its own, which is why
     * uid and the flags use it while the four strings use writeString.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The read order in the Parcel constructor must match this list entry for entry, or each
        // later value lands in its neighbour's field; for example, dropping the locked line here
        // would put adddigitalpassword's value into locked.
        dest.writeValue(this.uid);
        dest.writeString(this.id);
        dest.writeString(this.deviceid);
        dest.writeString(this.groupname);
        dest.writeString(this.groupid);
        dest.writeValue(this.locked);
        dest.writeValue(this.adddigitalpassword);
        dest.writeValue(this.addfacepassword);
        dest.writeValue(this.addfingerprintpassword);
        dest.writeValue(this.addidpassword);
        dest.writeValue(this.addnfcpassword);
        dest.writeValue(this.deletedigitalpassword);
        dest.writeValue(this.deletefacepassword);
        dest.writeValue(this.deletefingerprintpassword);
        dest.writeValue(this.deleteidpassword);
        dest.writeValue(this.deletenfcpassword);
        dest.writeValue(this.remoteadddigitalpassword);
        dest.writeValue(this.remoteaddfacepassword);
        dest.writeValue(this.remoteaddfingerprintpassword);
        dest.writeValue(this.remoteaddidpassword);
        dest.writeValue(this.remoteaddnfcpassword);
        dest.writeValue(this.adduser);
        dest.writeValue(this.btopen);
        dest.writeValue(this.checklogs);
        dest.writeValue(this.doorbell);
        dest.writeValue(this.editname);
        dest.writeValue(this.editworkmode);
        dest.writeValue(this.faceopen);
        dest.writeValue(this.getofflinelockpassword);
        dest.writeValue(this.opendoor);
        dest.writeValue(this.remoteopen);
        dest.writeValue(this.remoteunlock);
        dest.writeValue(this.sharepassword);
        dest.writeValue(this.silence);
        dest.writeValue(this.synclocalpasswod);
    }

    /**
     * Rebuilds the group in the order writeToParcel used; each cast holds only as long as each
     * slot is read back as the type that was written there.
     */
    protected DevicePermission(Parcel in) {
        this.uid = (Long) in.readValue(Long.class.getClassLoader());
        this.id = in.readString();
        this.deviceid = in.readString();
        this.groupname = in.readString();
        this.groupid = in.readString();
        // A flag written as null reads back as null, and casting null to Boolean succeeds, so
        // missing permissions stay missing after parceling.
        this.locked = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.adddigitalpassword = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.addfacepassword = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.addfingerprintpassword = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.addidpassword = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.addnfcpassword = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.deletedigitalpassword = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.deletefacepassword = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.deletefingerprintpassword = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.deleteidpassword = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.deletenfcpassword = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.remoteadddigitalpassword = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.remoteaddfacepassword = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.remoteaddfingerprintpassword = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.remoteaddidpassword = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.remoteaddnfcpassword = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.adduser = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.btopen = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.checklogs = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.doorbell = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.editname = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.editworkmode = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.faceopen = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.getofflinelockpassword = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.opendoor = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.remoteopen = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.remoteunlock = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.sharepassword = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.silence = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.synclocalpasswod = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    /**
     * CREATOR is the static field the framework looks up to rebuild groups from a Parcel; newArray
     * gives a typed array when a list of groups is unparceled.
     */
    public static final Creator<DevicePermission> CREATOR = new Creator<DevicePermission>() {
        @Override
        public DevicePermission createFromParcel(Parcel source) {
            return new DevicePermission(source);
        }

        @Override
        public DevicePermission[] newArray(int size) {
            return new DevicePermission[size];
        }
    };
}
