/*
 * Wraps the address returned for a house QR code. Only the nested AddressData is Parcelable, so
 * the wrapper itself cannot be put in a Parcel, and it has no setter for data.
 */
package com.pelretra.belnevia.bean.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 房屋二维码地址 (GET ppc)
 */
public class QRCodeAddressResult {
    private AddressData data;

    public AddressData getData() {
        return data;
    }

    /**
     * 地址：XZJDDM 为乡镇街道代码
     */
    public static class AddressData implements Parcelable {
        private String XZJDDM;

        /**
         * Kept explicit because the Parcel constructor would otherwise remove the implicit no-arg
         * constructor.
         */
        public AddressData() {
        }

        public String getXZJDDM() {
            return XZJDDM;
        }

        public void setXZJDDM(String XZJDDM) {
            this.XZJDDM = XZJDDM;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // XZJDDM is the only field written, so it is the only one the Parcel constructor reads
            // back.
            dest.writeString(this.XZJDDM);
        }

        protected AddressData(Parcel in) {
            this.XZJDDM = in.readString();
        }

        public static final Creator<AddressData> CREATOR = new Creator<AddressData>() {
            @Override
            public AddressData createFromParcel(Parcel source) {
                return new AddressData(source);
            }

            @Override
            public AddressData[] newArray(int size) {
                return new AddressData[size];
            }
        };
    }
}
