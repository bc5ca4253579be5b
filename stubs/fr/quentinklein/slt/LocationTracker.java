/*
 * Stand-in for SimpleLocationTracker's LocationTracker (fr.quentinklein.slt, not served by Maven
 * Central or Google). It hands on to Android's LocationManager: it listens to the enabled
 * providers its settings allow and reports each fix to onLocationFound; when no fix has come
 * within the settings' timeout it calls onTimeout.
 */
package fr.quentinklein.slt;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public abstract class LocationTracker {

    /**
     * This interval is fixed here. In SimpleLocationTracker, TrackerSettings lets the caller set
     * the time between updates, and that setting is handed to requestLocationUpdates.
     */
    private static final long MIN_TIME_BETWEEN_UPDATES_MS = 5 * 60 * 1000;

    private final LocationManager locationManager;
    private final TrackerSettings settings;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean listening;
    private boolean found;

    private final Runnable timeoutRunnable = () -> {
        if (listening && !found) {
            onTimeout();
        }
    };

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (!listening) {
                return;
            }
            found = true;
            handler.removeCallbacks(timeoutRunnable);
            onLocationFound(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationTracker(Context context, TrackerSettings settings) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.settings = settings;
    }

    public abstract void onLocationFound(Location location);

    public abstract void onTimeout();

    public void startListening() {
        if (listening) {
            return;
        }
        listening = true;
        found = false;
        if (settings.shouldUseGPS()) {
            listen(LocationManager.GPS_PROVIDER);
        }
        if (settings.shouldUseNetwork()) {
            listen(LocationManager.NETWORK_PROVIDER);
        }
        if (settings.shouldUsePassive()) {
            listen(LocationManager.PASSIVE_PROVIDER);
        }
        if (settings.getTimeout() > 0) {
            handler.postDelayed(timeoutRunnable, settings.getTimeout());
        }
    }

    public void stopListening() {
        if (!listening) {
            return;
        }
        listening = false;
        handler.removeCallbacks(timeoutRunnable);
        if (locationManager != null) {
            locationManager.removeUpdates(listener);
        }
    }

    private void listen(String provider) {
        if (locationManager == null || !locationManager.isProviderEnabled(provider)) {
            return;
        }
        try {
            locationManager.requestLocationUpdates(provider, MIN_TIME_BETWEEN_UPDATES_MS,
                    settings.getMetersBetweenUpdates(), listener, Looper.getMainLooper());
        } catch (SecurityException e) {
            // Without location permission no fix comes and the timeout answers.
        }
    }
}
