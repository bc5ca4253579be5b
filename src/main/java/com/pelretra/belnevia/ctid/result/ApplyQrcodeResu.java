/*
 * Holds the data part of a ctid QR-code application reply. It carries a Boolean success flag, a
 * random number and a business serial number, each read and written through a plain getter and
 * setter.
 */
package com.pelretra.belnevia.ctid.result;

/**
 * ctid 二维码申请返回的 data
 */
public class ApplyQrcodeResu {
    /**
     * This is a boxed Boolean, so a reply without the flag leaves it null rather than false.
     */
    private Boolean success;
    private String randomNumber;
    private String bizSerialNum;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getRandomNumber() {
        return randomNumber;
    }

    public void setRandomNumber(String randomNumber) {
        this.randomNumber = randomNumber;
    }

    public String getBizSerialNum() {
        return bizSerialNum;
    }

    public void setBizSerialNum(String bizSerialNum) {
        this.bizSerialNum = bizSerialNum;
    }
}
