/*
 * Carries three string fields for one fence entry, with plain getters and setters and no logic.
 * The active and watchtype values are raw strings, so readers have to interpret them.
 */
package com.pelretra.belnevia.bean.result;

/**
 * 电子围栏 (efence, tracelogs)
 */
public class EnclosureResult {
    private String pointname;
    private String watchtype;
    private String active;

    public String getPointname() {
        return pointname;
    }

    public void setPointname(String pointname) {
        this.pointname = pointname;
    }

    public String getWatchtype() {
        return watchtype;
    }

    public void setWatchtype(String watchtype) {
        this.watchtype = watchtype;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }
}
