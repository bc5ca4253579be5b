/*
 * Carries four strings, a feature version, a firmware version, an image type and a base64 image,
 * and lets them move between Android components as a Parcelable. writeToParcel writes the fields
 * in one fixed sequence, and the Parcel constructor, reached through CREATOR, reads them back in
 * that same sequence. Any new field must go into both at the same position.
 */
package com.pelretra.belnevia.bean.params;

import android.os.Parcel;
import android.os.Parcelable;

public class FeatureParams implements Parcelable {

    private String featureVersion;
    private String firmwareVersion;
    private String imageType;
    private String imagebase64;


    public FeatureParams() {
    }

    /**
     * Accessor names differ in case and spelling from the fields, such as getFeatureversion for
     * featureVersion and getImageBaes64 for imagebase64, so callers must use these names as they
     * stand.
     */
    public String getFeatureversion() {
        return featureVersion;
    }

    public void setFeatureversion(String featureversion) {
        this.featureVersion = featureversion;
    }

    public String getImagetype() {
        return imageType;
    }

    public void setImagetype(String imagetype) {
        this.imageType = imagetype;
    }

    public String getImageBaes64() {
        return imagebase64;
    }

    public void setImageBaes64(String imageBaes64) {
        this.imagebase64 = imageBaes64;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the constructor's reads. writeString accepts null, so an
        // unset field still takes its slot and is read back as null.
        dest.writeString(this.featureVersion);
        dest.writeString(this.firmwareVersion);
        dest.writeString(this.imageType);
        dest.writeString(this.imagebase64);
    }


    protected FeatureParams(Parcel in) {
        this.featureVersion = in.readString();
        this.firmwareVersion = in.readString();
        this.imageType = in.readString();
        this.imagebase64 = in.readString();
    }

    /**
     * Android locates this field by the exact name CREATOR and calls createFromParcel to rebuild
     * an instance through the protected constructor.
     */
    public static final Parcelable.Creator<FeatureParams> CREATOR = new Parcelable.Creator<FeatureParams>() {
        @Override
        public FeatureParams createFromParcel(Parcel source) {
            return new FeatureParams(source);
        }

        @Override
        public FeatureParams[] newArray(int size) {
            return new FeatureParams[size];
        }
    };
}
