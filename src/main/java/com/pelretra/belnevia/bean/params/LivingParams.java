/*
 * Request body for identity verification that holds the ID card's text fields as strings together
 * with the encoded images. Fields are set and read through plain accessors with no checks, and any
 * left unset stay null.
 */
package com.pelretra.belnevia.bean.params;

import java.util.ArrayList;

/**
 * 人脸识别的请求体 (POST v2/idcard)：images 为活体照片，idpositive/idnegative 为身份证两面，均为 Base64
 */
public class LivingParams {
    private String name;
    private String cid;
    private String gender;
    private String address;
    private String validityperiod;
    private String issuingauthority;
    private String nation;
    /**
     * The setter stores the list as passed rather than a copy, so later changes to the caller's
     * list are seen here.
     */
    private ArrayList<String> images;
    /**
     * Each side of the card is a single string, while the live photos are a list, so several
     * photos can go with one pair of card images.
     */
    private String idpositive;
    private String idnegative;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getValidityperiod() {
        return validityperiod;
    }

    public void setValidityperiod(String validityperiod) {
        this.validityperiod = validityperiod;
    }

    public String getIssuingauthority() {
        return issuingauthority;
    }

    public void setIssuingauthority(String issuingauthority) {
        this.issuingauthority = issuingauthority;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public String getIdpositive() {
        return idpositive;
    }

    public void setIdpositive(String idpositive) {
        this.idpositive = idpositive;
    }

    public String getIdnegative() {
        return idnegative;
    }

    public void setIdnegative(String idnegative) {
        this.idnegative = idnegative;
    }
}
