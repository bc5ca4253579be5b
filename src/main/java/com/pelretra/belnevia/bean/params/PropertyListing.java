/*
 * Describes one rental listing and lets it travel between Android components as a Parcelable.
 * Fields are filled through setters, or by deserialization starting from the no-arg constructor.
 * writeToParcel and the protected Parcel constructor copy every field in one fixed order. CREATOR
 * is how the framework rebuilds a listing from that stream.
 */
package com.pelretra.belnevia.bean.params;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 房源 (propertylistings)：userlist 为 租客手机号 -> 到期时间
 */
public class PropertyListing implements Parcelable {
    private String _id;
    private String name;
    private ArrayList<String> photos;
    private HashMap<String, String> userlist;
    /**
     * These int fields default to 0 when the source leaves them out, so a 0 can't be told apart
     * from a missing value.
     */
    private int beds;
    private int livings;
    private int housetype;
    private int deposit;
    private int monthlyfee;
    private int pay;
    private String locationlevelF;
    private String allAreaName;
    // 省、市、区县的地区代码
    private String locationlevelA;
    private String locationlevelB;
    private String locationlevelC;
    private String gridid;

    /**
     * The no-arg constructor lets a deserializer build an empty listing before fields are set;
     * without it only the protected Parcel constructor would remain.
     */
    public PropertyListing() {
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * getPhotos and getUserlist return the live collections, not copies, so a caller that changes
     * them changes this listing.
     */
    public ArrayList<String> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<String> photos) {
        this.photos = photos;
    }

    public HashMap<String, String> getUserlist() {
        return userlist;
    }

    public void setUserlist(HashMap<String, String> userlist) {
        this.userlist = userlist;
    }

    public int getBeds() {
        return beds;
    }

    public void setBeds(int beds) {
        this.beds = beds;
    }

    public int getLivings() {
        return livings;
    }

    public void setLivings(int livings) {
        this.livings = livings;
    }

    public int getHousetype() {
        return housetype;
    }

    public void setHousetype(int housetype) {
        this.housetype = housetype;
    }

    public int getDeposit() {
        return deposit;
    }

    public void setDeposit(int deposit) {
        this.deposit = deposit;
    }

    public int getMonthlyfee() {
        return monthlyfee;
    }

    public void setMonthlyfee(int monthlyfee) {
        this.monthlyfee = monthlyfee;
    }

    public int getPay() {
        return pay;
    }

    public void setPay(int pay) {
        this.pay = pay;
    }

    public String getLocationlevelF() {
        return locationlevelF;
    }

    public void setLocationlevelF(String locationlevelF) {
        this.locationlevelF = locationlevelF;
    }

    public String getAllAreaName() {
        return allAreaName;
    }

    public void setAllAreaName(String allAreaName) {
        this.allAreaName = allAreaName;
    }

    public String getLocationlevelA() {
        return locationlevelA;
    }

    public void setLocationlevelA(String locationlevelA) {
        this.locationlevelA = locationlevelA;
    }

    public String getLocationlevelB() {
        return locationlevelB;
    }

    public void setLocationlevelB(String locationlevelB) {
        this.locationlevelB = locationlevelB;
    }

    public String getLocationlevelC() {
        return locationlevelC;
    }

    public void setLocationlevelC(String locationlevelC) {
        this.locationlevelC = locationlevelC;
    }

    public String getGridid() {
        return gridid;
    }

    public void setGridid(String gridid) {
        this.gridid = gridid;
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in a fixed order that the Parcel constructor reads back one for one.
     * Adding, removing or reordering a line here without the same change there shifts every later
     * read; for example, dropping the beds line would make beds take livings' value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this._id);
        dest.writeString(this.name);
        // writeStringList accepts a null list and createStringArrayList then gives null back, so
        // photos may still be null after a round trip.
        dest.writeStringList(this.photos);
        dest.writeMap(this.userlist);
        dest.writeInt(this.beds);
        dest.writeInt(this.livings);
        dest.writeInt(this.housetype);
        dest.writeInt(this.deposit);
        dest.writeInt(this.monthlyfee);
        dest.writeInt(this.pay);
        dest.writeString(this.locationlevelF);
        dest.writeString(this.allAreaName);
        dest.writeString(this.locationlevelA);
        dest.writeString(this.locationlevelB);
        dest.writeString(this.locationlevelC);
        dest.writeString(this.gridid);
    }

    /**
     * Rebuilds the listing from a Parcel in exactly the writeToParcel order.
     */
    protected PropertyListing(Parcel in) {
        this._id = in.readString();
        this.name = in.readString();
        this.photos = in.createStringArrayList();
        // The map is created before readMap fills it, so userlist is never null after unparceling.
        this.userlist = new HashMap<>();
        // The class's own loader is passed for resolving map entries; keys and values here are
        // plain strings.
        in.readMap(this.userlist, getClass().getClassLoader());
        this.beds = in.readInt();
        this.livings = in.readInt();
        this.housetype = in.readInt();
        this.deposit = in.readInt();
        this.monthlyfee = in.readInt();
        this.pay = in.readInt();
        this.locationlevelF = in.readString();
        this.allAreaName = in.readString();
        this.locationlevelA = in.readString();
        this.locationlevelB = in.readString();
        this.locationlevelC = in.readString();
        this.gridid = in.readString();
    }

    /**
     * CREATOR is the static field the framework looks up by name to rebuild listings; newArray
     * serves typed arrays of them.
     */
    public static final Creator<PropertyListing> CREATOR = new Creator<PropertyListing>() {
        @Override
        public PropertyListing createFromParcel(Parcel source) {
            return new PropertyListing(source);
        }

        @Override
        public PropertyListing[] newArray(int size) {
            return new PropertyListing[size];
        }
    };
}
