/*
 * Gathers 47 optional string values, including passwords, modes, times, targets, firmware and
 * camera versions, and limit and offset, into one object. The object can travel as a Parcelable
 * and, through its SerializedName mapping, as Gson JSON. Callers set only the fields a given
 * request needs and leave the rest null. writeToParcel and the Parcel constructor, reached through
 * CREATOR, walk all 47 fields in one fixed sequence that does not follow declaration order, so the
 * two lists must stay identical in order and length.
 */
package com.pelretra.belnevia.bean.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OperateParams implements Parcelable {

    /**
     * CREATOR is declared ahead of the fields, which is harmless because it is static. Android
     * finds it by its exact name and calls createFromParcel, which delegates to the protected
     * constructor that reads the fields back.
     */
    public static final Creator<OperateParams> CREATOR = new Creator<OperateParams>() {
        @Override
        public OperateParams createFromParcel(Parcel source) {
            return new OperateParams(source);
        }

        @Override
        public OperateParams[] newArray(int size) {
            return new OperateParams[size];
        }
    };
    /**
     * Every field is a String, so any numeric value must be turned into text by the caller, for
     * example setLimit("20") rather than an int. Each field stays null until its setter is called.
     */
    private String password;
    private String workmode;
    private String duration;
    private String compel;
    private String firmwaresetting;
    private String cameraalgorithmversion;
    private String camerafirmwareversion;
    private String btpassword;
    private String btopenpassword;
    private String pgroup;
    private String deviceid;
    private String operate;
    private String token;
    private String agree;
    private String type;
    private String opentype;
    private String nickname;
    private String phonenumber;
    private String hour;
    private String crypttype;
    private String sharepassword;
    private String looptime;
    private String times;
    private String ccode;
    private String starttime;
    private String endtime;
    private String openpassword;
    private String editplatform;
    private String editdatasize;
    private String targettype;
    private String alert;
    private String target;
    private String roomid;
    private String refusetime;
    private String name;
    private String firmwareversion;
    private String secretcode;
    private String logtype;
    /**
     * switch is a reserved word in Java, so the field is named _switch. This annotation makes Gson
     * read and write it under the JSON key switch.
     */
    @SerializedName("switch")
    private String _switch;
    private String alarm;
    private String freeze;
    private String nblockmode;
    private String addtype;
    private String facepasswordtype;
    private String aes;
    private String limit;
    private String offset;

    /**
     * limit and offset are the last fields declared, and their accessors come first. Neither
     * position affects parcelling, which follows only the sequence in writeToParcel, where these
     * two are written last.
     */
    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public String getOffset() {
        return offset;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public String getNblockmode() {
        return nblockmode;
    }

    public void setNblockmode(String nblockmode) {
        this.nblockmode = nblockmode;
    }

    public String getAddtype() {
        return addtype;
    }

    public void setAddtype(String addtype) {
        this.addtype = addtype;
    }

    public String getFacepasswordtype() {
        return facepasswordtype;
    }

    public void setFacepasswordtype(String facepasswordtype) {
        this.facepasswordtype = facepasswordtype;
    }

    public String getAlarm() {
        return alarm;
    }

    public void setAlarm(String alarm) {
        this.alarm = alarm;
    }

    public String getFirmwareversion() {
        return firmwareversion;
    }

    public void setFirmwareversion(String firmwareversion) {
        this.firmwareversion = firmwareversion;
    }

    public String getSecretcode() {
        return secretcode;
    }

    public void setSecretcode(String secretcode) {
        this.secretcode = secretcode;
    }

    public String getRefusetime() {
        return refusetime;
    }

    public void setRefusetime(String refusetime) {
        this.refusetime = refusetime;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public String getTargettype() {
        return targettype;
    }

    public void setTargettype(String targettype) {
        this.targettype = targettype;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEditdatasize() {
        return editdatasize;
    }

    public void setEditdatasize(String editdatasize) {
        this.editdatasize = editdatasize;
    }

    public String getEditplatform() {
        return editplatform;
    }

    public void setEditplatform(String editplatform) {
        this.editplatform = editplatform;
    }

    public String getPgroup() {
        return pgroup;
    }

    public void setPgroup(String pgroup) {
        this.pgroup = pgroup;
    }

    public String getCcode() {
        return ccode;
    }

    public void setCcode(String ccode) {
        this.ccode = ccode;
    }

    public String getLooptime() {
        return looptime;
    }

    public void setLooptime(String looptime) {
        this.looptime = looptime;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getBtpassword() {
        return btpassword;
    }

    public void setBtpassword(String btpassword) {
        this.btpassword = btpassword;
    }

    public String getBtopenpassword() {
        return btopenpassword;
    }

    public void setBtopenpassword(String btopenpassword) {
        this.btopenpassword = btopenpassword;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    /**
     * Accessor names follow the field name, giving get_switch rather than getSwitch. The
     * SerializedName mapping applies only to Gson's field handling, not to these methods.
     */
    public String get_switch() {
        return _switch;
    }

    public void set_switch(String _switch) {
        this._switch = _switch;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getCrypttype() {
        return crypttype;
    }

    public void setCrypttype(String crypttype) {
        this.crypttype = crypttype;
    }

    public String getSharepassword() {
        return sharepassword;
    }

    public void setSharepassword(String sharepassword) {
        this.sharepassword = sharepassword;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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

    public String getOperate() {
        return operate;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }

    public String getOpenpassword() {
        return openpassword;
    }

    public void setOpenpassword(String openpassword) {
        this.openpassword = openpassword;
    }

    public String getOpentype() {
        return opentype;
    }

    public void setOpentype(String opentype) {
        this.opentype = opentype;
    }


    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAgree() {
        return agree;
    }

    public void setAgree(String agree) {
        this.agree = agree;
    }


    /**
     * An explicit no-argument constructor is needed because declaring the Parcel constructor
     * removes Java's implicit default one. Callers use it to create an empty instance and fill
     * only the fields they need.
     */
    public OperateParams() {
    }


    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getWorkmode() {
        return workmode;
    }

    public void setWorkmode(String workmode) {
        this.workmode = workmode;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getCompel() {
        return compel;
    }

    public void setCompel(String compel) {
        this.compel = compel;
    }

    public String getFirmwaresetting() {
        return firmwaresetting;
    }

    public void setFirmwaresetting(String firmwaresetting) {
        this.firmwaresetting = firmwaresetting;
    }

    public String getCameraalgorithmversion() {
        return cameraalgorithmversion;
    }

    public void setCameraalgorithmversion(String cameraalgorithmversion) {
        this.cameraalgorithmversion = cameraalgorithmversion;
    }

    public String getCamerafirmwareversion() {
        return camerafirmwareversion;
    }

    public void setCamerafirmwareversion(String camerafirmwareversion) {
        this.camerafirmwareversion = camerafirmwareversion;
    }

    public String getLogtype() {
        return logtype;
    }

    public void setLogtype(String logtype) {
        this.logtype = logtype;
    }

    public String getFreeze() {
        return freeze;
    }

    public void setFreeze(String freeze) {
        this.freeze = freeze;
    }

    public String getAes() {
        return aes;
    }

    public void setAes(String aes) {
        this.aes = aes;
    }

    /**
     * Returns 0 because only strings are written and no file descriptors, so the
     * CONTENTS_FILE_DESCRIPTOR flag does not apply.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes each of the 47 fields once, starting with btpassword and ending with offset.
        // writeString accepts null, so an unset field still takes a slot and comes back as null.
        // Because every slot is a string, reading them in a different order would raise no error;
        // values would silently land in the wrong fields. For example, swapping the first two
        // reads would put btopenpassword into btpassword.
        dest.writeString(this.btpassword);
        dest.writeString(this.btopenpassword);
        dest.writeString(this.pgroup);
        dest.writeString(this.workmode);
        dest.writeString(this.duration);
        dest.writeString(this.deviceid);
        dest.writeString(this.operate);
        dest.writeString(this.token);
        dest.writeString(this.agree);
        dest.writeString(this.type);
        dest.writeString(this.hour);
        dest.writeString(this.crypttype);
        dest.writeString(this.sharepassword);
        dest.writeString(this.phonenumber);
        dest.writeString(this.nickname);
        dest.writeString(this.times);
        dest.writeString(this.ccode);
        dest.writeString(this.password);
        dest.writeString(this.starttime);
        dest.writeString(this.endtime);
        dest.writeString(this.openpassword);
        dest.writeString(this.opentype);
        dest.writeString(this.looptime);
        dest.writeString(this.editplatform);
        dest.writeString(this.editdatasize);
        dest.writeString(this.targettype);
        dest.writeString(this.alert);
        dest.writeString(this.target);
        dest.writeString(this.roomid);
        dest.writeString(this.refusetime);
        dest.writeString(this.name);
        // _switch is parcelled under its Java field name like any other field. The Gson key switch
        // plays no part in the Parcel format.
        dest.writeString(this._switch);
        dest.writeString(this.compel);
        dest.writeString(this.firmwaresetting);
        dest.writeString(this.secretcode);
        dest.writeString(this.firmwareversion);
        dest.writeString(this.logtype);
        dest.writeString(this.cameraalgorithmversion);
        dest.writeString(this.camerafirmwareversion);
        dest.writeString(this.alarm);
        dest.writeString(this.freeze);
        dest.writeString(this.aes);
        dest.writeString(this.nblockmode);
        dest.writeString(this.addtype);
        dest.writeString(this.facepasswordtype);
        // A new field belongs after offset here and after the matching offset read in the
        // constructor, so that every earlier position stays where existing reads expect it.
        dest.writeString(this.limit);
        dest.writeString(this.offset);
    }

    /**
     * Reads the 47 strings back in exactly the write order. A Parcel carrying one extra string at
     * the third position would shift every later value by one, leaving offset with whatever string
     * followed.
     */
    protected OperateParams(Parcel in) {
        this.btpassword = in.readString();
        this.btopenpassword = in.readString();
        this.pgroup = in.readString();
        this.workmode = in.readString();
        this.duration = in.readString();
        this.deviceid = in.readString();
        this.operate = in.readString();
        this.token = in.readString();
        this.agree = in.readString();
        this.type = in.readString();
        this.hour = in.readString();
        this.crypttype = in.readString();
        this.sharepassword = in.readString();
        this.phonenumber = in.readString();
        this.nickname = in.readString();
        this.times = in.readString();
        this.ccode = in.readString();
        this.password = in.readString();
        this.starttime = in.readString();
        this.endtime = in.readString();
        this.openpassword = in.readString();
        this.opentype = in.readString();
        this.looptime = in.readString();
        this.editplatform = in.readString();
        this.editdatasize = in.readString();
        this.targettype = in.readString();
        this.alert = in.readString();
        this.target = in.readString();
        this.roomid = in.readString();
        this.refusetime = in.readString();
        this.name = in.readString();
        // This read takes the thirty-second slot, matching the thirty-second write in
        // writeToParcel. It must move together with that write if either line is repositioned.
        this._switch = in.readString();
        this.compel = in.readString();
        this.firmwaresetting = in.readString();
        this.secretcode = in.readString();
        this.firmwareversion = in.readString();
        this.logtype = in.readString();
        this.cameraalgorithmversion = in.readString();
        this.camerafirmwareversion = in.readString();
        this.alarm = in.readString();
        this.freeze = in.readString();
        this.aes = in.readString();
        this.nblockmode = in.readString();
        this.addtype = in.readString();
        this.facepasswordtype = in.readString();
        this.limit = in.readString();
        this.offset = in.readString();
    }
}
