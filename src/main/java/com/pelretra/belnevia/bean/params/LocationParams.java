/*
 * Holds one coordinate upload: location as a single comma-joined string in the order its field
 * comment gives, and a free-text address.
 */
package com.pelretra.belnevia.bean.params;

/**
 * 上传坐标点的请求体 (POST records)
 */
public class LocationParams {
    //"经度,纬度"
    private String location;
    private String address;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
