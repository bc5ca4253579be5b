/*
 * Keeps one process-wide valid period (start time, end time and a list of weekday strings) in a
 * lazily created singleton. One screen writes it through the setters and another reads it through
 * the getters. Nothing is ever reset, so a reader gets whatever was last set, or null if nothing
 * was.
 */
package com.pelretra.belnevia.devices;

import java.util.ArrayList;

/**
 * The valid period chosen in ValidPeriodSettingActivity (start and end in seconds, weekdays "1"
 * to "7"), read back when AddEnclosureActivity sends a fence in time mode "2".
 */
public class GlobalVariable {
    private static GlobalVariable instance;
    private String starttime;
    private String endtime;
    private ArrayList<String> weekdaylist;

    private GlobalVariable() {
    }

    public static GlobalVariable getInstance() {
        if (instance == null) {
            instance = new GlobalVariable();
        }
        return instance;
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

    /**
     * Returns the stored list itself rather than a copy, so a caller's changes show up for every
     * later reader.
     */
    public ArrayList<String> getWeekdaylist() {
        return weekdaylist;
    }

    public void setWeekdaylist(ArrayList<String> weekdaylist) {
        this.weekdaylist = weekdaylist;
    }
}
