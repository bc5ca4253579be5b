/*
 * Stand-in for the AMap SDK's CameraPosition (not served by any registry): the point the camera
 * looks at and its zoom level.
 */
package com.amap.api.maps.model;

public class CameraPosition {

    public final LatLng target;
    public final float zoom;

    /**
     * There is no tilt or bearing here, unlike AMap's.
     */
    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
