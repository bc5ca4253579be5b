/*
 * Read-only message record with content and time; time is a primitive long, so a missing value
 * reads as 0.
 */
package com.pelretra.belnevia.bean.result;

/**
 * 远程开锁请求 (messages)；系统消息也走这里：content 为内容，time 为毫秒时间戳
 */
public class RemoteUnLockRecordResult {
    private String content;
    private long time;

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }
}
