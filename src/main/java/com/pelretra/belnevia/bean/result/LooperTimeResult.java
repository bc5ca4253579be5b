/*
 * Holds one looping time period as a start and an end in milliseconds; both are boxed Long, so
 * either is null until set.
 */
package com.pelretra.belnevia.bean.result;

/**
 * 循环时段：开始和结束的毫秒数
 */
public class LooperTimeResult {
    private Long startTime;
    private Long endTime;

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }
}
