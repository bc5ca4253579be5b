/*
 * Stand-in for the AMap SDK's Marker (not served by any registry): a marker's data.
 */
package com.amap.api.maps.model;

public class Marker {

    /**
     * The position is fixed here, while AMap's marker moves by setPosition or dragging.
     */
    private final LatLng position;
    private final String title;
    private final boolean draggable;
    private float zIndex;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        draggable = options.draggable;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }
}
