/*
 * Stand-in for SimpleLocationTracker's LocationUtils (fr.quentinklein.slt, not served by Maven
 * Central or Google), asking Android's LocationManager.
 */
package fr.quentinklein.slt;

import android.content.Context;
import android.location.LocationManager;

public class LocationUtils {

    public static boolean isNetworkProviderEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
