package ru.lanlavik.tarazbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.lanlavik.tarazbus.base.view.MapFragment;
import ru.lanlavik.tarazbus.domain.Bus;
import ru.lanlavik.tarazbus.domain.BusStop;

/**
 * The map's rules under the jobs: zoom zones, the hour rule for buses, and where marker taps go.
 * The map opens with no server and an empty database, so only what a test draws is on it.
 */
@RunWith(RobolectricTestRunner.class)
public class MapRulesTest {
    private MapFragment fragment;
    private GoogleMap map;

    @Before
    public void openMap() {
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (MapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.container);
        map = AppDriver.map(maps);
    }

    private static Bus bus(long id, long minutesSilent) {
        Bus bus = new Bus();
        bus.setId(id);
        bus.setRouteId(id);
        bus.setName("№" + id);
        bus.setLatitude(42.9);
        bus.setLongitude(71.4);
        bus.setDate(new Date(System.currentTimeMillis() - minutesSilent * 60_000));
        return bus;
    }

    private static BusStop stop(long id) {
        BusStop stop = new BusStop();
        stop.setId(id);
        stop.setName("stop " + id);
        stop.setLatitude(42.9);
        stop.setLongitude(71.39);
        return stop;
    }

    private void zoomTo(float zoom) {
        map.moveCamera(CameraUpdateFactory.zoomTo(zoom));
    }

    @Test
    public void zonesShowStopsHighlightedStopsArrowsLabelsAndSmallIcons() {
        fragment.showBusStop(stop(1));
        fragment.showBusStop(stop(2), Color.RED, true, false);
        fragment.showBus(bus(1, 0));
        fragment.showBus(bus(2, 0));
        // As a drawn route does: every bus hidden, then the route's bus 1 shown again.
        fragment.clearBus();
        fragment.showBus(bus(1, 0));
        // Markers: stop, highlighted stop, then arrow, label and small icon of buses 1 and 2.
        String[][] zones = {{"14", "++++----"}, {"13.99", "-+--+---"}, {"9.99", "--------"}, {"10", "-+--+---"}};
        for (String[] zone : zones) {
            zoomTo(Float.parseFloat(zone[0]));
            assertEquals("zoom " + zone[0], zone[1], AppDriver.shown(map.getMarkers()));
        }
    }

    @Test
    public void aBusSilentForOverAnHourStaysHidden() {
        zoomTo(14);
        fragment.showBus(bus(1, 59));
        fragment.showBus(bus(2, 61));
        assertEquals("++-" + "---", AppDriver.shown(map.getMarkers()));
        // Drawn again, a bus follows its latest report.
        fragment.showBus(bus(1, 61));
        fragment.showBus(bus(2, 0));
        assertEquals("---" + "++-", AppDriver.shown(map.getMarkers()));
    }

    @Test
    public void markerTapsGoToTheStopOrBusListener() {
        zoomTo(14);
        BusStop plain = stop(1);
        BusStop highlighted = stop(2);
        Bus bus = bus(1, 0);
        fragment.showBusStop(plain);
        fragment.showBus(bus);
        fragment.showBusStop(highlighted, Color.RED, true, false);
        fragment.showBusStop(stop(3), Color.BLACK, true, true);
        List<Object> stops = new ArrayList<>();
        List<Object> buses = new ArrayList<>();
        fragment.setBusStopMarkerClickListener(wrapper -> stops.add(wrapper.getItem()));
        fragment.setBusMarkerClickListener(wrapper -> buses.add(wrapper.getItem()));
        LatLng camera = map.getCameraPosition().target;
        // Stop, bus arrow, bus label, highlighted stop, selected stop (the small icon is hidden).
        List<Marker> markers = map.getMarkers();
        for (int i : new int[]{0, 1, 2, 4, 5}) {
            assertTrue(map.clickMarker(markers.get(i)));
        }
        assertEquals(Arrays.asList(plain, highlighted), stops);
        assertEquals(Arrays.asList(bus), buses);
        // Every tap is taken, so the map does not centre on the marker itself.
        assertEquals(camera, map.getCameraPosition().target);
    }
}
