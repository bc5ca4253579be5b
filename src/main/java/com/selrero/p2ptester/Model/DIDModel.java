/*
 * Holds one tester run's parameters as public mutable fields. Only did and initString are set by
 * the constructor; the other strings stay null and the numbers 0 until assigned.
 */
package com.selrero.p2ptester.Model;

/**
 * One tester run's parameters, also kept as the DID history entry (keyed by did).
 */
public class DIDModel {
    public String did;
    public String initString;
    public String wakeupKey;
    public String ip1;
    public String ip2;
    public String ip3;
    public String license;
    public String crcKey;
    public int mode;
    public int repeat;
    public int delaySec;
    public int threadNum;
    public int sizeOption;
    public int direction;

    public DIDModel(String did, String initString) {
        this.did = did;
        this.initString = initString;
    }

    /**
     * Every field, license and crcKey included, appears by name in the result.
     */
    @Override
    public String toString() {
        return "DIDModel{did=" + did + ", initString=" + initString + ", wakeupKey=" + wakeupKey
                + ", ip1=" + ip1 + ", ip2=" + ip2 + ", ip3=" + ip3 + ", license=" + license
                + ", crcKey=" + crcKey + ", mode=" + mode + ", repeat=" + repeat
                + ", delaySec=" + delaySec + ", threadNum=" + threadNum
                + ", sizeOption=" + sizeOption + ", direction=" + direction + "}";
    }
}
