/*
 * Holds a pass flag and three lists of image references for one check. ispass is a primitive
 * boolean, so an absent value reads as false. The lists may be null, and the getters return them
 * by reference, so changing a returned list changes this object.
 */
package com.pelretra.belnevia.bean.result;

import java.util.ArrayList;

/**
 * 人脸识别结果 (v2/idcard)
 */
public class LivingResullt {
    private boolean ispass;
    private ArrayList<String> photos;
    private ArrayList<String> idpositive;
    private ArrayList<String> idnegative;

    public boolean isIspass() {
        return ispass;
    }

    public void setIspass(boolean ispass) {
        this.ispass = ispass;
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
