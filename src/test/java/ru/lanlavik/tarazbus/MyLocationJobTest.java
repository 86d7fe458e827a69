/*
 * Opens the map through the splash with the stub server running, then reads the location request
 * the activity made at start from Robolectric's shadow activity. The test answers that request
 * twice, first with a denial and then with a grant, by calling the activity's result callback
 * directly. Last, it plants a last-known GPS fix in the shadow LocationManager and clicks the GPS
 * button.
 */
package ru.lanlavik.tarazbus;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import busmon.BusmonServer;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Job 9: the map asks for the location permission; once granted, my location and the GPS button
 * turn on, and the button centres the map on the fix at zoom 13.
 */
@RunWith(RobolectricTestRunner.class)
public class MyLocationJobTest {
    @Test
    public void grantedLocationTurnsOnTheGpsButtonWhichCentresOnTheFix() {
        BusmonServer server = AppDriver.startServer();
        MapsActivity maps = AppDriver.openMap(AppDriver.launch()).get();
        GoogleMap map = AppDriver.map(maps);
        ShadowActivity.PermissionsRequest asked = shadowOf(maps).getLastRequestedPermission();
        String[] permissions = {ACCESS_FINE_LOCATION};
        assertEquals(1, asked.requestCode);
        assertArrayEquals(permissions, asked.requestedPermissions);
        View gps = maps.findViewById(R.id.gps);
        // The result goes straight to the activity with code 1, the same code the request was made
        // with, and a denial must leave the button hidden.
        maps.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(gps.isShown());

        // The grant is set on the shadow application before the callback runs, so any permission
        // check the activity makes inside the callback also passes.
        shadowOf(maps.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        maps.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(map.isMyLocationEnabled());
        assertTrue(gps.isShown());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(42.91);
        fix.setLongitude(71.37);
        LocationManager locations = (LocationManager) maps.getSystemService(Context.LOCATION_SERVICE);
        // No location updates are simulated; the button can only reach 42.91, 71.37 through this
        // planted last-known GPS fix.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        gps.performClick();
        assertEquals(new LatLng(42.91, 71.37), map.getCameraPosition().target);
        assertEquals(13f, map.getCameraPosition().zoom, 0f);
        server.stop();
    }
}
