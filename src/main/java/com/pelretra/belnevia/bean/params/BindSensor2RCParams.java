/*
 * Plain request body for binding or unbinding a device, built through setters and read through
 * getters with no checks of its own. Every field is a String, so numeric or flag values travel as
 * text, and any field left unset stays null.
 */
package com.pelretra.belnevia.bean.params;

/**
 * 绑定/解绑设备的请求体 (POST deviceinfo, DELETE deviceinfo/{id})
 */
public class BindSensor2RCParams {
    /**
     * This class requires no field; the caller decides which fields are filled for binding and
     * which for unbinding.
     */
    private String deviceid;
    private String type;
    private String btname;
    private String btpassword;
    private String btopenpassword;
    private String mac;
    private String key;
    private String mode;
    private String nblockmode;
    private String pgroup;
    private String test;
    /**
     * A String like the rest, so the caller must convert any time value to text.
     */
    private String timelimit;

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBtname() {
        return btname;
    }

    public void setBtname(String btname) {
        this.btname = btname;
    }

    public String getBtpassword() {
        return btpassword;
    }

    public void setBtpassword(String btpassword) {
        this.btpassword = btpassword;
    }

    public String getBtopenpassword() {
        return btopenpassword;
    }

    public void setBtopenpassword(String btopenpassword) {
        this.btopenpassword = btopenpassword;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getNblockmode() {
        return nblockmode;
    }

    public void setNblockmode(String nblockmode) {
        this.nblockmode = nblockmode;
    }

    public String getPgroup() {
        return pgroup;
    }

    public void setPgroup(String pgroup) {
        this.pgroup = pgroup;
    }

    public String getTest() {
        return test;
    }

    public void setTest(String test) {
        this.test = test;
    }

    public String getTimelimit() {
        return timelimit;
    }

    public void setTimelimit(String timelimit) {
        this.timelimit = timelimit;
    }
}
