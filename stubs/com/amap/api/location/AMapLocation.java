/*
 * Stand-in for the AMap location SDK's AMapLocation (not served by any registry): an Android
 * Location with an error code and the address parts that Android's Geocoder found for it.
 * Android has no administrative-division code; the ad code is read from the Address extras under
 * "adcode" when the geocoder supplies it.
 */
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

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

    AMapLocation(Location location, Address found) {
        super(location);
        if (found != null) {
            StringBuilder line = new StringBuilder();
            for (int i = 0; i <= found.getMaxAddressLineIndex(); i++) {
                line.append(found.getAddressLine(i));
            }
            address = line.toString();
            adCode = found.getExtras() != null ? found.getExtras().getString("adcode") : null;
            country = found.getCountryName();
            province = found.getAdminArea();
            city = found.getLocality();
            district = found.getSubLocality();
            road = found.getThoroughfare();
            street = found.getThoroughfare();
            streetNum = found.getSubThoroughfare();
            poiName = found.getFeatureName();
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
