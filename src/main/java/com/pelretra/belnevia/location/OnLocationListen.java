/*
 * Receives results forwarded by MyLocationTracker, which sets isFound from whether the location is
 * non-null.
 */
package com.pelretra.belnevia.location;

import android.location.Location;

/**
 * 定位结果回调
 */
public interface OnLocationListen {

    void onLocationFound(boolean isFound, Location location);

    void onTimeout();
}
