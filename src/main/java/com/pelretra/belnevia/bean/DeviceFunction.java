/*
 * Plain holder for one lock function switch, with an int index, a title and a boolean on/off
 * state, filled through setters and read back through getters.
 */
package com.pelretra.belnevia.bean;

/**
 * 门锁功能开关项：序号、名称和开关状态
 */
public class DeviceFunction {
    private int index;
    private String title;
    private boolean status;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
