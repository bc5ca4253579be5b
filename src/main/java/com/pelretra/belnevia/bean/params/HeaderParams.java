/*
 * Holds the four strings csign, ctimestamp, cnonce and cappkey, each null until set. It makes them
 * Parcelable so they can be passed in an Intent or Bundle, writing and reading all four in one
 * shared order.
 */
package com.pelretra.belnevia.bean.params;

import android.os.Parcel;
import android.os.Parcelable;

public class HeaderParams implements Parcelable {

    private String csign;
    private String ctimestamp;
    private String cnonce;
    private String cappkey;


    public HeaderParams() {
    }

    public String getCsign() {
        return csign;
    }

    public void setCsign(String csign) {
        this.csign = csign;
    }

    public String getCtimestamp() {
        return ctimestamp;
    }

    public void setCtimestamp(String ctimestamp) {
        this.ctimestamp = ctimestamp;
    }

    public String getCnonce() {
        return cnonce;
    }

    public void setCnonce(String cnonce) {
        this.cnonce = cnonce;
    }

    public String getCappkey() {
        return cappkey;
    }

    public void setCappkey(String cappkey) {
        this.cappkey = cappkey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constructor reads in this same sequence, csign to cappkey. Swapping two lines in
        // only one of the two methods would silently put each value into the wrong field.
        dest.writeString(this.csign);
        dest.writeString(this.ctimestamp);
        dest.writeString(this.cnonce);
        dest.writeString(this.cappkey);
    }

    protected HeaderParams(Parcel in) {
        this.csign = in.readString();
        this.ctimestamp = in.readString();
        this.cnonce = in.readString();
        this.cappkey = in.readString();
    }

    /**
     * Android finds this static field by its exact name and uses createFromParcel to rebuild an
     * instance from a Parcel.
     */
    public static final Parcelable.Creator<HeaderParams> CREATOR = new Parcelable.Creator<HeaderParams>() {
        @Override
        public HeaderParams createFromParcel(Parcel source) {
            return new HeaderParams(source);
        }

        @Override
        public HeaderParams[] newArray(int size) {
            return new HeaderParams[size];
        }
    };
}
