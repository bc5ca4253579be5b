/*
 * Holds three integer totals as returned, with no arithmetic between them. All three are int, so a
 * missing value reads as 0. An amount in fen fits up to 2147483647, which is about 21.47 million
 * yuan.
 */
package com.pelretra.belnevia.bean.result;

/**
 * 积分信息 (v1/integral)，金额单位为分
 */
public class IntegralInfoResult {
    private int bindintegral;
    private int virtualintegral;
    private int virtualamount;

    public int getBindintegral() {
        return bindintegral;
    }

    public void setBindintegral(int bindintegral) {
        this.bindintegral = bindintegral;
    }

    public int getVirtualintegral() {
        return virtualintegral;
    }

    public void setVirtualintegral(int virtualintegral) {
        this.virtualintegral = virtualintegral;
    }

    public int getVirtualamount() {
        return virtualamount;
    }

    public void setVirtualamount(int virtualamount) {
        this.virtualamount = virtualamount;
    }
}
