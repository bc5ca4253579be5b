/*
 * Request body describing one geofence: a named point with latitude, longitude and radius, a time
 * window, the weekdays it applies to, the devices it watches, a watch type and an active flag. All
 * single values are strings, so coordinates and radius are passed as text.
 */
package com.pelretra.belnevia.bean.params;

import java.util.ArrayList;

/**
 * 电子围栏的请求体 (POST efence)
 */
public class EnclosureParams {
    private String pointname;
    private String latitude;
    private String longitude;
    private String radius;
    private String starttime;
    private String endtime;
    /**
     * The setters store both lists as given rather than copying them, so later changes to the
     * caller's list show up in this object.
     */
    private ArrayList<String> weekday;
    private ArrayList<String> deviceList;
    private String watchtype;
    /**
     * A string rather than a boolean, so it holds whatever text the caller sets.
     */
    private String active;

    public String getPointname() {
        return pointname;
    }

    public void setPointname(String pointname) {
        this.pointname = pointname;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getRadius() {
        return radius;
    }

    public void setRadius(String radius) {
        this.radius = radius;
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

    public ArrayList<String> getWeekday() {
        return weekday;
    }

    public void setWeekday(ArrayList<String> weekday) {
        this.weekday = weekday;
    }

    public ArrayList<String> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(ArrayList<String> deviceList) {
        this.deviceList = deviceList;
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
