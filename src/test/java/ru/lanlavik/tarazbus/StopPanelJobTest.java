/*
 * Opens the map at zoom 14 and taps the stop marker titled "Центральный рынок". The camera must
 * centre on it, and one more marker must be drawn at the same place. The test then waits for the
 * stop panel to list its routes with arrival times, asks for the stop's schedule again, and taps a
 * route row.
 */
package ru.lanlavik.tarazbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.lanlavik.tarazbus.base.view.BusStopFragment;

/** Job 5: a tap on a stop marker opens the stop's panel with the next arrivals of its routes. */
@RunWith(RobolectricTestRunner.class)
public class StopPanelJobTest {
    @Test
    public void tapOnStopShowsItsRoutesWithNextArrivals() {
        MapsActivity maps = AppDriver.openMapAt14();
        GoogleMap map = AppDriver.map(maps);
        Marker stop = AppDriver.marker(map, "Центральный рынок");
        assertTrue(map.clickMarker(stop));
        assertEquals(stop.getPosition(), map.getCameraPosition().target);
        // Two markers share the stop's position: the tapped stop and the one drawn for it when
        // chosen.
        assertEquals(2, map.getMarkers().stream().filter(m -> m.getPosition().equals(stop.getPosition())).count());
        AppDriver.idle();
        assertEquals("Центральный рынок", AppDriver.text(maps, R.id.title));

        AppDriver.await("the arrivals", () -> AppDriver.rows(maps, R.id.route_list).size() == 2);
        List<String> rows = AppDriver.rows(maps, R.id.route_list);
        // Route 12 has two upcoming arrivals and route 7 has one, each written as HH:MM and
        // separated by ", ".
        assertTrue(rows.get(0), rows.get(0).matches("№12 \\d\\d:\\d\\d, \\d\\d:\\d\\d"));
        assertTrue(rows.get(1), rows.get(1).matches("№7 \\d\\d:\\d\\d"));
        // Once the reply is shown, the pull-to-refresh indicator must be off.
        assertFalse(((SwipeRefreshLayout) maps.findViewById(R.id.container_down).findViewById(R.id.swipeRefresh)).isRefreshing());

        // The minute's request, sent again as the panel's timer does, leaves the shown rows tappable.
        ((BusStopFragment) AppDriver.panel(maps)).getPresenter().loadBusStop(AppDriver.panel(maps).getArguments().getLong("busStopId"));
        AppDriver.tapRow(maps, R.id.route_list, 1);
        assertEquals("№7", AppDriver.text(maps, R.id.title));
        // Opening route 7 draws exactly one line.
        assertEquals(1, map.getPolylines().size());
    }
}
