/*
 * Subclass of LocationTracker that forwards its found and timeout callbacks to a single
 * OnLocationListen set by the caller. When no listener is set, both callbacks are dropped.
 */
package com.pelretra.belnevia.location;

import android.content.Context;
import android.location.Location;

import fr.quentinklein.slt.LocationTracker;
import fr.quentinklein.slt.TrackerSettings;

/**
 * 定位：把 LocationTracker 的结果交给设置的 OnLocationListen
 */
public class MyLocationTracker extends LocationTracker {

    private OnLocationListen onLocationListen;

    public MyLocationTracker(Context context, TrackerSettings settings) {
        super(context, settings);
    }

    public void setOnLocationListen(OnLocationListen onLocationListen) {
        this.onLocationListen = onLocationListen;
    }

    public void removeLocationListen() {
        // The listener is cleared before listening stops, so any callback that still arrives is
        // ignored.
        onLocationListen = null;
        stopListening();
    }

    @Override
    public void onLocationFound(Location location) {
        if (onLocationListen != null) {
            // isFound comes from whether the location is non-null, so a listener can branch on the
            // flag.
            onLocationListen.onLocationFound(location != null, location);
        }
    }

    @Override
    public void onTimeout() {
        if (onLocationListen != null) {
            onLocationListen.onTimeout();
        }
    }
}
