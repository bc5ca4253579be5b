/*
 * Holds nine optional strings, pgroup, mode, deviceid, inviter, invitee, timelimit, type,
 * nblockmode and operate, and makes them Parcelable. Callers build an empty instance, set the
 * values they need, and pass it on. writeToParcel and the Parcel constructor, reached through
 * CREATOR, handle the nine fields in declaration order, and both must keep that order together.
 */
package com.pelretra.belnevia.bean.params;

import android.os.Parcel;
import android.os.Parcelable;

public class InviteParams implements Parcelable {

    private String pgroup;
    private String mode;
    private String deviceid;
    private String inviter;
    private String invitee;
    private String timelimit;
    private String type;
    private String nblockmode;
    private String operate;

    /**
     * The accessors are declared in a different order from the fields. Only writeToParcel and the
     * Parcel constructor set the parcel layout, so reordering these methods has no effect on it.
     */
    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOperate() {
        return operate;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }

    public String getNblockmode() {
        return nblockmode;
    }

    public void setNblockmode(String nblockmode) {
        this.nblockmode = nblockmode;
    }

    public String getPgroup() {
        return pgroup;
    }

    public void setPgroup(String pgroup) {
        this.pgroup = pgroup;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getInviter() {
        return inviter;
    }

    public void setInviter(String inviter) {
        this.inviter = inviter;
    }

    public String getInvitee() {
        return invitee;
    }

    public void setInvitee(String invitee) {
        this.invitee = invitee;
    }

    public String getTimelimit() {
        return timelimit;
    }

    public void setTimelimit(String timelimit) {
        this.timelimit = timelimit;
    }

    /**
     * This explicit no-argument constructor is required because declaring the Parcel constructor
     * removes Java's implicit default one. Without it, callers could not create an empty instance
     * to fill through setters.
     */
    public InviteParams() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The writes follow the field declarations from pgroup to operate. The constructor below
        // reads them in the same order, and null values survive the round trip because writeString
        // and readString both handle null.
        dest.writeString(this.pgroup);
        dest.writeString(this.mode);
        dest.writeString(this.deviceid);
        dest.writeString(this.inviter);
        dest.writeString(this.invitee);
        dest.writeString(this.timelimit);
        dest.writeString(this.type);
        dest.writeString(this.nblockmode);
        dest.writeString(this.operate);
    }

    /**
     * Reads exactly nine strings. If a tenth field were added to writeToParcel but not here, the
     * extra string would simply go unread, but a field added here and not there would read past
     * the written data.
     */
    protected InviteParams(Parcel in) {
        this.pgroup = in.readString();
        this.mode = in.readString();
        this.deviceid = in.readString();
        this.inviter = in.readString();
        this.invitee = in.readString();
        this.timelimit = in.readString();
        this.type = in.readString();
        this.nblockmode = in.readString();
        this.operate = in.readString();
    }

    /**
     * Android looks up this field by the name CREATOR; newArray only allocates an empty array of
     * the requested size.
     */
    public static final Parcelable.Creator<InviteParams> CREATOR = new Parcelable.Creator<InviteParams>() {
        @Override
        public InviteParams createFromParcel(Parcel source) {
            return new InviteParams(source);
        }

        @Override
        public InviteParams[] newArray(int size) {
            return new InviteParams[size];
        }
    };
}
