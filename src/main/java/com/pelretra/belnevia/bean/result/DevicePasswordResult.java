/*
 * Stores one password of a device as a local greenDAO row keyed by an auto-assigned uid. The
 * credential, its owner and its timing fields are all kept as strings. Rows start from the no-arg
 * constructor and are filled through setters; no method here reads or checks any value.
 */
package com.pelretra.belnevia.bean.result;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 设备的一个密码 (指纹、数字、卡、身份证、人脸)，type 为 fingerprint/digital/nfc/idcard/face
 */
@Entity
public class DevicePasswordResult {
    /**
     * uid is the local row key, set by the database when it is null on insert; passwordid takes no
     * part in the key, and nothing here makes it unique, so storing the same passwordid twice
     * gives two rows.
     */
    @Id(autoincrement = true)
    private Long uid;
    private String deviceid;
    private String username;
    private String type;
    private String password;
    private String passwordid;
    private String nickname;
    /**
     * The timing fields starttime, endtime, looptime, times and tempstarttime are strings, so
     * parsing them is left to callers. Sorting rows by them sorts as text: "9" comes after "10".
     */
    private String starttime;
    private String endtime;
    private String looptime;
    private String times;
    private String compel;
    private String tempstarttime;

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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPasswordid() {
        return passwordid;
    }

    public void setPasswordid(String passwordid) {
        this.passwordid = passwordid;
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

    public String getCompel() {
        return compel;
    }

    public void setCompel(String compel) {
        this.compel = compel;
    }

    public String getTempstarttime() {
        return tempstarttime;
    }

    public void setTempstarttime(String tempstarttime) {
        this.tempstarttime = tempstarttime;
    }
}
