/*
 * greenDAO entity row that pairs a device id with a millisecond time; id is autoincrement, so a
 * null id gets a new key on insert.
 */
package com.pelretra.belnevia.bean.result;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 设备最近一次已看过的报警时间
 */
@Entity
public class WarningLockResult {
    @Id(autoincrement = true)
    private Long id;
    private String deviceId;
    /**
     * Boxed Long, so an unset time is null, not 0.
     */
    private Long time;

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

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }
}
