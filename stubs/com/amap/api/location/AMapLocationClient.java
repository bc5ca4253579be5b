/*
 * Stand-in for the AMap location SDK's AMapLocationClient (not served by any registry). It hands
 * on to Android's LocationManager: GPS when it is on, else the network provider. The address of a
 * fix is the one its provider put in the fix's extras (under the keys AMapLocation reads, "city"
 * among them), else the one Android's Geocoder finds; Android's Geocoder gives no ad code. With no
 * provider on, or no location permission, it answers error code 12.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {

    private static final long UPDATE_INTERVAL_MS = 2000;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (option.isOnceLocation()) {
                stopLocation();
            }
            deliver(new AMapLocation(location, addressOf(location)));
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

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        if (started) {
            return;
        }
        String provider = null;
        if (locationManager != null) {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                provider = LocationManager.GPS_PROVIDER;
            } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER;
            }
        }
        if (provider == null) {
            postError(LocationManager.GPS_PROVIDER, "定位服务未开启");
            return;
        }
        try {
            // The update interval here is always two seconds, whatever the option asks for, while
            // the AMap client takes its interval from AMapLocationClientOption; only the option's
            // once-location setting is read in this stub.
            locationManager.requestLocationUpdates(provider, UPDATE_INTERVAL_MS, 0, locationListener, Looper.getMainLooper());
            started = true;
        } catch (SecurityException e) {
            postError(provider, "缺少定位权限");
        }
    }

    public void stopLocation() {
        if (started) {
            started = false;
            locationManager.removeUpdates(locationListener);
        }
    }

    private void postError(String provider, String info) {
        final AMapLocation error = new AMapLocation(provider, AMapLocation.ERROR_CODE_NO_SERVICE, info);
        handler.post(() -> deliver(error));
    }

    private void deliver(AMapLocation location) {
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }

    private Bundle addressOf(Location location) {
        Bundle extras = location.getExtras();
        if (extras != null && extras.containsKey("city")) {
            return extras;
        }
        if (!Geocoder.isPresent()) {
            return null;
        }
        List<Address> found;
        try {
            found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
        if (found == null || found.isEmpty()) {
            return null;
        }
        Address address = found.get(0);
        StringBuilder line = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            line.append(address.getAddressLine(i));
        }
        Bundle parts = new Bundle();
        parts.putString("address", line.toString());
        parts.putString("country", address.getCountryName());
        parts.putString("province", address.getAdminArea());
        parts.putString("city", address.getLocality());
        parts.putString("district", address.getSubLocality());
        parts.putString("road", address.getThoroughfare());
        parts.putString("street", address.getThoroughfare());
        parts.putString("streetNum", address.getSubThoroughfare());
        parts.putString("poiName", address.getFeatureName());
        return parts;
    }
}
