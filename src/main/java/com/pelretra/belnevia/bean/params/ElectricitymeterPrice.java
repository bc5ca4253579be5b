/*
 * Holds the two channel prices, ch1 and ch2, as strings; either stays null until set.
 */
package com.pelretra.belnevia.bean.params;

/**
 * 电表两路的单价
 */
public class ElectricitymeterPrice {
    private String ch1;
    private String ch2;

    public String getCh1() {
        return ch1;
    }

    public void setCh1(String ch1) {
        this.ch1 = ch1;
    }

    public String getCh2() {
        return ch2;
    }

    public void setCh2(String ch2) {
        this.ch2 = ch2;
    }
}
