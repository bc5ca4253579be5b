/*
 * Seeds four houses for one landlord: three under city code 110100, one under 330100, and one
 * Beijing house with a phone in its userlist. It then signs in account "2" with both location
 * permissions granted and GPS enabled. Tapping search with no stored city makes the app ask for a
 * location fix. The test feeds one with district adcode 110101, which the app turns into the
 * stored city code 110100. It then checks that the search screen lists only that city's houses
 * that have no tenant, and narrows them by typed name.
 */
package com.pelretra.lease.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.EditText;

import com.pelretra.belnevia.AppHost;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.lease.Lease;
import com.pelretra.lease.home.HomeAccounts;
import com.pelretra.lease.home.LandlordNewHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * House search from the home: with no city stored, a position fix names the city (from the local
 * area DB), then the city's houses to let are listed and narrowed by name.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchHouseTest {
    private AppHost host;

    @Before
    public void setUp() {
        host = AppHost.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void theFixedCitysHousesToLetAreFoundByName() {
        String landlord = "13900000002";
        Lease.signIn(host, landlord, "王房东");
        Lease.house(host, landlord, "阳光小区3号楼", 1500).addProperty("locationlevelB", "110100");
        Lease.house(host, landlord, "阳光小区5号楼", 1800).addProperty("locationlevelB", "110100");
        Lease.house(host, landlord, "阳光小区7号楼", 1600).addProperty("locationlevelB", "330100");
        Lease.house(host, landlord, "阳光小区9号楼", 1700).addProperty("locationlevelB", "110100");
        // A phone entry in userlist marks 9号楼 as rented, so it must not be listed although its
        // city matches.
        Lease.find(host, "houses", "name", "阳光小区9号楼").getAsJsonObject("userlist").addProperty("13700000003", "0");
        HomeAccounts.signIn(host.server.store, "2");
        // Granting both location permissions and enabling the GPS provider lets the app's location
        // request receive the simulated fix.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) AppHost.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        host.launch();
        LandlordNewHomeActivity home = host.waitForScreen(LandlordNewHomeActivity.class);

        host.click(home, R.id.tv_search);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(116.41);
        fix.setLatitude(39.91);
        fix.setTime(System.currentTimeMillis());
        Bundle address = new Bundle();
        address.putString("city", "北京市");
        address.putString("district", "东城区");
        // The extras carry city, district and adcode. The app derives city code 110100 from adcode
        // 110101, as the assertion below checks.
        address.putString("adcode", "110101");
        fix.setExtras(address);
        shadowOf(locationManager).simulateLocation(fix);

        SearchHouseResourceActivity search = host.waitForScreen(SearchHouseResourceActivity.class);
        // The stored city code shows that the fix was turned into a city before houses were
        // listed.
        assertEquals("110100", UserUtil.getCityCode());
        host.waitFor(() -> AppHost.screenText(search).contains("阳光小区3号楼"));
        String found = AppHost.screenText(search);
        assertTrue(found, found.contains("北京市·找房"));
        // Each row shows the name, the monthly rent and the layout separated by two spaces; 1800
        // is the rent given to Lease.house for 5号楼.
        assertTrue(found, found.contains("阳光小区5号楼  1800元/月  2室1厅"));
        assertFalse("another city's house", found.contains("7号楼"));
        assertFalse("a rented house", found.contains("9号楼"));

        ((EditText) search.findViewById(R.id.ed_search)).setText("5号");
        host.click(search, R.id.btn_search);
        // Waiting for 3号楼 to disappear shows that the filtered list has replaced the full one.
        host.waitFor(() -> !AppHost.screenText(search).contains("3号楼"));
        assertTrue(AppHost.screenText(search).contains("阳光小区5号楼"));
    }
}
