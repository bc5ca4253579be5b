/*
 * Stand-in for the AMap SDK's LatLng (not served by any registry): a point in degrees.
 */
package com.amap.api.maps.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    /**
     * The values are stored as given, while AMap's LatLng clamps and wraps them.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
