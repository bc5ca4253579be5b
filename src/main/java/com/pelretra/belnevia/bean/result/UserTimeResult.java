/*
 * Holds one device user as shown in a list: phone, remark, gender, avatar, expiry time, whether
 * the user is registered, and any unfinished add instruction, all set through setters.
 */
package com.pelretra.belnevia.bean.result;

/**
 * 设备用户：手机号、备注、到期时间，未完成的添加指令
 */
public class UserTimeResult {
    private String userPhone;
    private String remake;
    private String gender;
    private String avatar;
    /**
     * The expiry time is kept as a string; nothing here parses it.
     */
    private String time;
    /**
     * Primitive boolean, so it is false until setRegist(true) is called.
     */
    private boolean regist;
    /**
     * Null when no instruction is attached.
     */
    private InstructResult instructResult;

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getRemake() {
        return remake;
    }

    public void setRemake(String remake) {
        this.remake = remake;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isRegist() {
        return regist;
    }

    public void setRegist(boolean regist) {
        this.regist = regist;
    }

    public InstructResult getInstructResult() {
        return instructResult;
    }

    public void setInstructResult(InstructResult instructResult) {
        this.instructResult = instructResult;
    }
}
