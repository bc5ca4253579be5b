/*
 * User profile and login data returned by the token and user endpoints, kept in a plain mutable
 * holder with a getter and setter per field. All scalar fields are strings, including gender,
 * notification and shortmessage, so nothing here converts or checks them. The photo and ID image
 * lists and remarks are passed by reference.
 */
package com.pelretra.belnevia.bean.result;

import java.util.ArrayList;

/**
 * 用户 (tokens, users)：type 和 token 组成 Authorization
 */
public class UserResult {
    /**
     * id, token and type are separate fields; joining type and token into a header is left to the
     * caller.
     */
    private String id;
    private String token;
    private String type;
    private String nickname;
    private String avatar;
    private String gender;
    private String nation;
    private String notification;
    private String shortmessage;
    /**
     * phonenumber, registeredid and identitycode are kept exactly as given, with no format checks.
     */
    private String phonenumber;
    private String registeredid;
    private String identitycode;
    /**
     * Declared as Object, so it holds whatever value was set, and callers must check its runtime
     * type before casting.
     */
    private Object remarks;
    /**
     * The getters return these same list instances and the setters store the given lists without
     * copying, so a change made through either side shows up in this object. An unset list is
     * null, not empty.
     */
    private ArrayList<String> photos;
    private ArrayList<String> idpositive;
    private ArrayList<String> idnegative;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getNotification() {
        return notification;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }

    public String getShortmessage() {
        return shortmessage;
    }

    public void setShortmessage(String shortmessage) {
        this.shortmessage = shortmessage;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public String getRegisteredid() {
        return registeredid;
    }

    public void setRegisteredid(String registeredid) {
        this.registeredid = registeredid;
    }

    public String getIdentitycode() {
        return identitycode;
    }

    public void setIdentitycode(String identitycode) {
        this.identitycode = identitycode;
    }

    public Object getRemarks() {
        return remarks;
    }

    public void setRemarks(Object remarks) {
        this.remarks = remarks;
    }

    public ArrayList<String> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<String> photos) {
        this.photos = photos;
    }

    public ArrayList<String> getIdpositive() {
        return idpositive;
    }

    public void setIdpositive(ArrayList<String> idpositive) {
        this.idpositive = idpositive;
    }

    public ArrayList<String> getIdnegative() {
        return idnegative;
    }

    public void setIdnegative(ArrayList<String> idnegative) {
        this.idnegative = idnegative;
    }
}
