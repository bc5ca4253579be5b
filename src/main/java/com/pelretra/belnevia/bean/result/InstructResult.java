/*
 * Models one command for a lock: its state, the target device, the payload frame, and password or
 * invitation details. It is stored as a greenDAO entity and passed between components as a
 * Parcelable. The long constructor takes every persisted field in declaration order and leaves
 * initTime at 0. isWaiting folds several status strings into a single "not yet done" check.
 * writeToParcel and the Parcel constructor share one fixed order that includes initTime, so a
 * parcelled copy keeps its sort time even though the database does not.
 */
package com.pelretra.belnevia.bean.result;

import android.os.Parcel;
import android.os.Parcelable;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * 服务器下发给门锁的一条指令 (v1/coap)：id 为 "设备号:nowtime"，message 为要透传的十六进制帧，
 * status 为 waiting/pending/sent/done/failed/expired，list 为它所在的分组 (pending/done/timeout/failed/waiting)
 */
@Entity
public class InstructResult implements Parcelable {
    /**
     * Database key, separate from the string id below. It is null until the row is inserted and is
     * then set by autoincrement.
     */
    @Id(autoincrement = true)
    private Long uid;
    private String nowtime;
    /**
     * isWaiting depends on this field. Any value other than its three accepted strings, including
     * null, counts as not waiting.
     */
    private String status;
    /**
     * list and status are independent fields, and nothing in this class keeps them in agreement.
     */
    private String list;
    private String result;
    /**
     * String id, distinct from uid. No unique constraint is declared on it here, so two stored
     * rows may share the same id.
     */
    private String id;
    private String reason;
    private String passwordtype;
    /**
     * Held as text exactly as it was set; this class does no hex parsing and no length check.
     */
    private String message;
    private String deviceid;
    private String phonenumber;
    private String inviter;
    private String invitee;
    private String remark;
    private String username;
    private String type;
    /**
     * createtime and edittime are primitives, so a missing value reads as 0 rather than null;
     * compare with 0 to detect absence.
     */
    private long createtime;
    /**
     * Primitive int, so an absent value is 0 and cannot be told apart from an explicit 0.
     */
    private int packagemode;
    private String password;
    private String passwordcontroltype;
    private long edittime;
    private String nickname;
    /**
     * starttime, endtime, looptime and times are strings that are never parsed here, so checking
     * their format falls to whoever reads them.
     */
    private String starttime;
    private String endtime;
    private String looptime;
    private String times;
    private String operate;
    // 下发时间 (毫秒)，只用于排序，不存库
    @Transient
    private long initTime;

    /**
     * Assigns every persisted field one to one, in declaration order. initTime is not a parameter
     * and stays 0. A new column needs a parameter here at the same position as its field.
     */
    public InstructResult(Long uid, String nowtime, String status, String list, String result, String id, String reason, String passwordtype, String message, String deviceid, String phonenumber, String inviter, String invitee, String remark, String username, String type, long createtime, int packagemode, String password, String passwordcontroltype, long edittime, String nickname, String starttime, String endtime, String looptime, String times, String operate) {
        this.uid = uid;
        this.nowtime = nowtime;
        this.status = status;
        this.list = list;
        this.result = result;
        this.id = id;
        this.reason = reason;
        this.passwordtype = passwordtype;
        this.message = message;
        this.deviceid = deviceid;
        this.phonenumber = phonenumber;
        this.inviter = inviter;
        this.invitee = invitee;
        this.remark = remark;
        this.username = username;
        this.type = type;
        this.createtime = createtime;
        this.packagemode = packagemode;
        this.password = password;
        this.passwordcontroltype = passwordcontroltype;
        this.edittime = edittime;
        this.nickname = nickname;
        this.starttime = starttime;
        this.endtime = endtime;
        this.looptime = looptime;
        this.times = times;
        this.operate = operate;
    }

    /**
     * Leaves every object field null and every numeric field 0; callers fill them in through
     * setters.
     */
    public InstructResult() {
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getNowtime() {
        return nowtime;
    }

    public void setNowtime(String nowtime) {
        this.nowtime = nowtime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getList() {
        return list;
    }

    public void setList(String list) {
        this.list = list;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getPasswordtype() {
        return passwordtype;
    }

    public void setPasswordtype(String passwordtype) {
        this.passwordtype = passwordtype;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public int getPackagemode() {
        return packagemode;
    }

    public void setPackagemode(int packagemode) {
        this.packagemode = packagemode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPasswordcontroltype() {
        return passwordcontroltype;
    }

    public void setPasswordcontroltype(String passwordcontroltype) {
        this.passwordcontroltype = passwordcontroltype;
    }

    public long getEdittime() {
        return edittime;
    }

    public void setEdittime(long edittime) {
        this.edittime = edittime;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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

    public String getLooptime() {
        return looptime;
    }

    public void setLooptime(String looptime) {
        this.looptime = looptime;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getOperate() {
        return operate;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }

    public long getInitTime() {
        return initTime;
    }

    public void setInitTime(long initTime) {
        this.initTime = initTime;
    }

    /**
     * 门锁还没执行：排队中、执行中或已下发
     */
    public boolean isWaiting() {
        // Calls equals on the constant, so a null status returns false instead of throwing. For
        // example, "sent" gives true, while "done", "failed", "expired" or null give false.
        // Matching is case-sensitive, so "Waiting" also gives false.
        return "waiting".equals(status) || "pending".equals(status) || "sent".equals(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue copes with a null uid; readValue with Long's class loader turns it back into
        // null or a Long.
        dest.writeValue(this.uid);
        dest.writeString(this.nowtime);
        dest.writeString(this.status);
        dest.writeString(this.list);
        dest.writeString(this.result);
        dest.writeString(this.id);
        dest.writeString(this.reason);
        dest.writeString(this.passwordtype);
        dest.writeString(this.message);
        dest.writeString(this.deviceid);
        dest.writeString(this.phonenumber);
        dest.writeString(this.inviter);
        dest.writeString(this.invitee);
        dest.writeString(this.remark);
        dest.writeString(this.username);
        dest.writeString(this.type);
        // Primitives go through writeLong and writeInt and must be read back with the same type at
        // the same position, or every later field shifts.
        dest.writeLong(this.createtime);
        dest.writeInt(this.packagemode);
        dest.writeString(this.password);
        dest.writeString(this.passwordcontroltype);
        dest.writeLong(this.edittime);
        dest.writeString(this.nickname);
        dest.writeString(this.starttime);
        dest.writeString(this.endtime);
        dest.writeString(this.looptime);
        dest.writeString(this.times);
        dest.writeString(this.operate);
        // Parcelled even though it is not persisted, so it survives being passed between
        // components but not a database round trip.
        dest.writeLong(this.initTime);
    }

    /**
     * Reads in exactly the order writeToParcel writes. A field added there must be read here at
     * the same index, with the matching read method.
     */
    protected InstructResult(Parcel in) {
        this.uid = (Long) in.readValue(Long.class.getClassLoader());
        this.nowtime = in.readString();
        this.status = in.readString();
        this.list = in.readString();
        this.result = in.readString();
        this.id = in.readString();
        this.reason = in.readString();
        this.passwordtype = in.readString();
        this.message = in.readString();
        this.deviceid = in.readString();
        this.phonenumber = in.readString();
        this.inviter = in.readString();
        this.invitee = in.readString();
        this.remark = in.readString();
        this.username = in.readString();
        this.type = in.readString();
        this.createtime = in.readLong();
        this.packagemode = in.readInt();
        this.password = in.readString();
        this.passwordcontroltype = in.readString();
        this.edittime = in.readLong();
        this.nickname = in.readString();
        this.starttime = in.readString();
        this.endtime = in.readString();
        this.looptime = in.readString();
        this.times = in.readString();
        this.operate = in.readString();
        this.initTime = in.readLong();
    }

    /**
     * The Creator required by the Parcelable contract. newArray only allocates the array, leaving
     * every entry null.
     */
    public static final Creator<InstructResult> CREATOR = new Creator<InstructResult>() {
        @Override
        public InstructResult createFromParcel(Parcel source) {
            return new InstructResult(source);
        }

        @Override
        public InstructResult[] newArray(int size) {
            return new InstructResult[size];
        }
    };
}
