/*
 * Holds the data part of a ctid application reply as plain get/set properties: a success flag
 * stored as text, an error description, a random number and a business serial number.
 */
package com.pelretra.belnevia.ctid.result;

/**
 * ctid 申请返回的 data：success 为 "true" 时有效
 */
public class ApplyResu {
    /**
     * This flag is a String rather than a Boolean, so callers compare it with the text "true". Any
     * other value, including null, means randomNumber and businessSerialNumber are not to be
     * relied on.
     */
    private String success;
    private String errorDesc;
    private String randomNumber;
    private String businessSerialNumber;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    public String getRandomNumber() {
        return randomNumber;
    }

    public void setRandomNumber(String randomNumber) {
        this.randomNumber = randomNumber;
    }

    public String getBusinessSerialNumber() {
        return businessSerialNumber;
    }

    public void setBusinessSerialNumber(String businessSerialNumber) {
        this.businessSerialNumber = businessSerialNumber;
    }
}
