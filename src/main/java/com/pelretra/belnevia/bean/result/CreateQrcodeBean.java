/*
 * Serves as both the request and the parsed reply of QR code creation, so any field may be empty
 * depending on which side filled it. No method checks or links the fields.
 */
package com.pelretra.belnevia.bean.result;

/**
 * ctid 生成二维码的请求体，返回的 data 也按它解析
 */
public class CreateQrcodeBean {
    private String bizSerialNum;
    private String version;
    private String checkData;
    /**
     * isPic is an int and success a primitive boolean, so they read as 0 and false when missing; a
     * reply without success looks the same as a failure.
     */
    private int isPic;
    private boolean success;
    /**
     * imgStream and errorDesc are plain strings; nothing here checks them against success.
     */
    private String imgStream;
    private String errorDesc;

    public String getBizSerialNum() {
        return bizSerialNum;
    }

    public void setBizSerialNum(String bizSerialNum) {
        this.bizSerialNum = bizSerialNum;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCheckData() {
        return checkData;
    }

    public void setCheckData(String checkData) {
        this.checkData = checkData;
    }

    public int getIsPic() {
        return isPic;
    }

    public void setIsPic(int isPic) {
        this.isPic = isPic;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getImgStream() {
        return imgStream;
    }

    public void setImgStream(String imgStream) {
        this.imgStream = imgStream;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }
}
