/*
 * Represents one invitation with its id, inviter, group, status and time, all kept as strings. It
 * can be passed between components as a Parcelable. getLongTime turns the stored time text into a
 * number for ordering or display.
 */
package com.pelretra.belnevia.bean.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 好友邀请 (invite)：status 为 waiting/agree/refuse，time 为毫秒时间戳
 */
public class InviteRequestResult implements Parcelable {
    private String _id;
    private String inviter;
    private String pgroup;
    private String status;
    private String time;

    public InviteRequestResult() {
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getInviter() {
        return inviter;
    }

    public void setInviter(String inviter) {
        this.inviter = inviter;
    }

    public String getPgroup() {
        return pgroup;
    }

    public void setPgroup(String pgroup) {
        this.pgroup = pgroup;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * time 转成毫秒，为空或不是数字时为 0
     */
    public Long getLongTime() {
        // Long.parseLong throws NumberFormatException for null, padded or out-of-range text too,
        // so those also fall through to 0. For example, "12345" gives 12345, while " 123" with a
        // leading space gives 0. The boxed result is never null.
        try {
            return Long.parseLong(time);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the five strings in declaration order; the Parcel constructor must read them back
        // in the same order to restore each field.
        dest.writeString(this._id);
        dest.writeString(this.inviter);
        dest.writeString(this.pgroup);
        dest.writeString(this.status);
        dest.writeString(this.time);
    }

    protected InviteRequestResult(Parcel in) {
        this._id = in.readString();
        this.inviter = in.readString();
        this.pgroup = in.readString();
        this.status = in.readString();
        this.time = in.readString();
    }

    public static final Creator<InviteRequestResult> CREATOR = new Creator<InviteRequestResult>() {
        @Override
        public InviteRequestResult createFromParcel(Parcel source) {
            return new InviteRequestResult(source);
        }

        @Override
        public InviteRequestResult[] newArray(int size) {
            return new InviteRequestResult[size];
        }
    };
}
