/*
 * Mirrors a response made of an integer success flag and a list of DataBean records. Each record
 * holds one card's text fields and three lists of image references. Nothing here checks success
 * against data. A reader must test the flag first and then guard the list, which may be null or
 * empty.
 */
package com.pelretra.belnevia.bean.result;

import java.util.ArrayList;
import java.util.List;

/**
 * 身份证信息 (v1/idcard)：success 为 1 时 data 有效
 */
public class IDCardResult {
    /**
     * Primitive int, so when the field is absent it stays 0, which counts as not successful.
     */
    private int success;
    /**
     * Can be null when the field is absent, so check it for null and check its size before reading
     * index 0.
     */
    private List<DataBean> data;

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * 证件信息和照片
     */
    public static class DataBean {
        private String name;
        private String idno;
        private String address;
        private String gender;
        private String validityperiod;
        /**
         * The getters return these ArrayList fields by reference, and the setters store the given
         * list itself. Changing a list obtained from a getter therefore changes this bean.
         */
        private ArrayList<String> photos;
        private ArrayList<String> idpositive;
        private ArrayList<String> idnegative;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIdno() {
            return idno;
        }

        public void setIdno(String idno) {
            this.idno = idno;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getValidityperiod() {
            return validityperiod;
        }

        public void setValidityperiod(String validityperiod) {
            this.validityperiod = validityperiod;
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
}
