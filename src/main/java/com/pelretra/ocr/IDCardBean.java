/*
 * Plain holder that OCRFORPATH fills from one recognised card image, copying every field straight
 * from the engine as text with no checks. A single bean describes one side. front_imgPath is set
 * when the name or number was read; otherwise back_imgPath is set when issue or period was read,
 * and the other path stays null.
 */
package com.pelretra.ocr;

/**
 * 身份证识别结果：人像面（姓名、性别、民族、住址、号码、出生日期）或国徽面（签发机关、有效期限），及该面照片的路径
 */
public class IDCardBean {
    private String name;
    private String sex;
    private String folk;
    private String address;
    private String num;
    private String birthday;
    /**
     * issue and period come from TFieldID.ISSUE and TFieldID.PERIOD and decide the back side. On a
     * front result they hold whatever the engine returned.
     */
    private String issue;
    private String period;
    private String front_imgPath;
    private String back_imgPath;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getFolk() {
        return folk;
    }

    public void setFolk(String folk) {
        this.folk = folk;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getIssue() {
        return issue;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getFront_imgPath() {
        return front_imgPath;
    }

    public void setFront_imgPath(String front_imgPath) {
        this.front_imgPath = front_imgPath;
    }

    public String getBack_imgPath() {
        return back_imgPath;
    }

    public void setBack_imgPath(String back_imgPath) {
        this.back_imgPath = back_imgPath;
    }
}
