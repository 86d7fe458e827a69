package ru.lanlavik.tarazbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import busmon.BusmonServer;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.lanlavik.tarazbus.base.view.RouteListFragment;

/**
 * Job 8: Back steps back through the panels and hides the panel area at the end; a tap on empty
 * map clears the route, shows all buses again and closes every panel.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetBackJobTest {
    private static void back(MapsActivity maps) {
        maps.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backStepsThroughPanelsAndAMapTapResetsEverything() {
        BusmonServer server = AppDriver.startServer();
        MapsActivity maps = AppDriver.openMap(AppDriver.launch()).get();
        GoogleMap map = AppDriver.map(maps);
        AppDriver.await("stops and buses", () -> map.getMarkers().size() == 38);
        String overview = AppDriver.shown(map.getMarkers());
        AppDriver.tap(maps.findViewById(R.id.route_list));
        AppDriver.tapRow(maps, R.id.list_route, 1);
        back(maps);
        assertTrue(AppDriver.panel(maps) instanceof RouteListFragment);
        assertEquals(View.VISIBLE, maps.bottomContainer.getVisibility());
        back(maps);
        assertEquals(View.GONE, maps.bottomContainer.getVisibility());

        AppDriver.tap(maps.findViewById(R.id.route_list));
        AppDriver.tapRow(maps, R.id.list_route, 1);
        AppDriver.tapRow(maps, R.id.bus_stop_list, 0);
        assertEquals(3, maps.getSupportFragmentManager().getBackStackEntryCount());
        map.clickMap(new LatLng(42.95, 71.30));
        // Checked before the main thread runs on, where pushed bus moves would show buses too: the
        // route's and the chosen stop's markers are gone and every bus shows as before.
        assertTrue(map.getPolylines().isEmpty());
        assertEquals(overview, AppDriver.shown(map.getMarkers()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, maps.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(View.GONE, maps.bottomContainer.getVisibility());
        server.stop();
    }
}
