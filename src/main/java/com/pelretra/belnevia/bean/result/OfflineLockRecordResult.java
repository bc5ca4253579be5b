/*
 * greenDAO entity that stores generated offline lock passwords on the device, one row per
 * password, with the device, its type, the user who made it and the validity settings. Every
 * column except the autoincrement id is a string, and the class is a plain holder with a getter
 * and setter per column.
 */
package com.pelretra.belnevia.bean.result;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 本地保存的离线锁密码记录，ower 为生成它的用户
 */
@Entity
public class OfflineLockRecordResult {
    /**
     * A null id on insert lets greenDAO assign the next key; a non-null id targets the row with
     * that key.
     */
    @Id(autoincrement = true)
    private Long id;
    private String deviceId;
    private String deviceType;
    private String ower;
    private String type;
    private String password;
    /**
     * dayhour, timeunit, times and createTime are stored as given; nothing here parses or checks
     * them.
     */
    private String dayhour;
    private String timeunit;
    private String times;
    private String createTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getOwer() {
        return ower;
    }

    public void setOwer(String ower) {
        this.ower = ower;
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

    public String getDayhour() {
        return dayhour;
    }

    public void setDayhour(String dayhour) {
        this.dayhour = dayhour;
    }

    public String getTimeunit() {
        return timeunit;
    }

    public void setTimeunit(String timeunit) {
        this.timeunit = timeunit;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
