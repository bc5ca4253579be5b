/*
 * Holds one lock record: device, user, file and type strings plus a time. getLongTime turns that
 * time into a number. No field is validated. nickName and userNickname are two separate fields,
 * with no link enforced between them.
 */
package com.pelretra.belnevia.bean.result;

/**
 * 门锁记录 (operate checklogs)：type 为 openlog 时是开门记录，否则看 warningtype；time 为毫秒时间戳
 */
public class LockRecordResult {
    private String deviceid;
    private String devname;
    private String fileid;
    private String fpmodule;
    private String type;
    private String userid;
    /**
     * Kept only as text; nothing in this class checks it against type.
     */
    private String warningtype;
    private String time;
    private String nickName;
    private String userNickname;

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getDevname() {
        return devname;
    }

    public void setDevname(String devname) {
        this.devname = devname;
    }

    public String getFileid() {
        return fileid;
    }

    public void setFileid(String fileid) {
        this.fileid = fileid;
    }

    public String getFpmodule() {
        return fpmodule;
    }

    public void setFpmodule(String fpmodule) {
        this.fpmodule = fpmodule;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getWarningtype() {
        return warningtype;
    }

    public void setWarningtype(String warningtype) {
        this.warningtype = warningtype;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    /**
     * time 转成毫秒，为空或不是数字时为 0
     */
    public Long getLongTime() {
        // Also falls back to 0 for null, padded or out-of-range text, because Long.parseLong
        // throws NumberFormatException for each of them. The boxed result is never null. A record
        // whose time is bad ranks below any positive time when ordered by this value.
        try {
            return Long.parseLong(time);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
