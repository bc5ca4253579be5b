/*
 * Stand-in for the AMap location SDK's AMapLocation (not served by any registry): an Android
 * Location with an error code and its address parts (see AMapLocationClient for where they come
 * from).
 */
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

public class AMapLocation extends Location {

    /** No location service (provider or permission) to locate with. */
    static final int ERROR_CODE_NO_SERVICE = 12;

    private int errorCode;
    private String errorInfo = "success";
    private String address;
    private String adCode;
    private String country;
    private String province;
    private String city;
    private String district;
    private String road;
    private String street;
    private String streetNum;
    private String poiName;

    /**
     * @param parts the address parts under the keys address, adcode, country, province, city,
     *              district, road, street, streetNum and poiName; null for none
     */
    AMapLocation(Location location, Bundle parts) {
        super(location);
        if (parts != null) {
            address = parts.getString("address");
            adCode = parts.getString("adcode");
            country = parts.getString("country");
            province = parts.getString("province");
            city = parts.getString("city");
            district = parts.getString("district");
            road = parts.getString("road");
            street = parts.getString("street");
            streetNum = parts.getString("streetNum");
            poiName = parts.getString("poiName");
        }
    }

    AMapLocation(String provider, int errorCode, String errorInfo) {
        super(provider);
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getAddress() {
        return address;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getRoad() {
        return road;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public String getPoiName() {
        return poiName;
    }

    public String toStr() {
        return "errorCode=" + errorCode + "#errorInfo=" + errorInfo + "#latitude=" + getLatitude()
                + "#longitude=" + getLongitude() + "#province=" + province + "#city=" + city
                + "#district=" + district + "#adCode=" + adCode + "#address=" + address;
    }
}
