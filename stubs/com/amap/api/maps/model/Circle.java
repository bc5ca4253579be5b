/*
 * Stand-in for the AMap SDK's Circle (not served by any registry): a circle's data.
 */
package com.amap.api.maps.model;

public class Circle {

    private final LatLng center;
    private final double radius;
    private final int fillColor;
    private final int strokeColor;
    private boolean visible = true;

    public Circle(CircleOptions options) {
        center = options.center;
        radius = options.radius;
        fillColor = options.fillColor;
        strokeColor = options.strokeColor;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
