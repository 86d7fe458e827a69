/*
 * Opens the map through the splash with the stub server running and waits for 38 markers, the 14
 * stops plus three markers for each of 8 buses. The test then opens the route list and picks route
 * 12, and checks the panel text, the route's polyline and the markers drawn for it. Last, it taps
 * the route's first stop row and checks which stop the new panel was opened for.
 */
package ru.lanlavik.tarazbus;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import busmon.BusmonServer;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.lanlavik.tarazbus.base.view.BusStopFragment;
import ru.lanlavik.tarazbus.dao.GeneralDao;
import ru.lanlavik.tarazbus.domain.RouteBusStop;
import ru.lanlavik.tarazbus.util.ColorPicker;

/**
 * Job 4: the route list opens a route, which shows its first half of stops and draws its line, its
 * stops and only its buses; a tap on one of its stops opens that stop.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteJobTest {
    @Test
    public void aRouteFromTheListShowsItsStopsLineAndBuses() {
        BusmonServer server = AppDriver.startServer();
        MapsActivity maps = AppDriver.openMap(AppDriver.launch()).get();
        GoogleMap map = AppDriver.map(maps);
        AppDriver.await("stops and buses", () -> map.getMarkers().size() == 38);
        GeneralDao dao = maps.generalDao;
        AppDriver.tap(maps.findViewById(R.id.route_list));
        // Three rows, one per route in the server's data.
        assertEquals(3, ((RecyclerView) maps.findViewById(R.id.list_route)).getAdapter().getItemCount());

        AppDriver.tapRow(maps, R.id.list_route, 1); // routes by id: 7, 12, 25
        assertEquals("№12", ((TextView) maps.findViewById(R.id.title)).getText().toString());
        assertEquals("мкр. Карасу->Центральный рынок", ((TextView) maps.findViewById(R.id.subTitle)).getText().toString());
        assertEquals(3, ((RecyclerView) maps.findViewById(R.id.bus_stop_list)).getAdapter().getItemCount());
        Polyline line = map.getPolylines().get(0);
        // The line's colour comes from ColorPicker keyed by the route id.
        assertEquals(ColorPicker.getColor(12L), line.getColor());
        assertEquals(7, line.getPoints().size());
        // Its six stops are added highlighted; of the buses only 11, 12 and 13 still show.
        List<String> stops = new ArrayList<>();
        for (RouteBusStop point : dao.getRouteBusStopListForRoute(12L)) {
            stops.add(dao.getBusStop(point.getBusStopId()).getName());
        }
        List<Marker> markers = map.getMarkers();
        List<String> highlighted = new ArrayList<>();
        // The route's highlighted stops are added after the first 38 markers, in the route's point
        // order.
        markers.subList(38, markers.size()).forEach(marker -> highlighted.add(marker.getTitle()));
        assertEquals(stops, highlighted);
        // Markers 14 to 43 are three for each of the 8 buses (arrow, label, small icon), then the
        // 6 highlighted stops. Only the small icons of the route's three buses stay visible.
        assertEquals("--+".repeat(3) + "---".repeat(5) + "++++++", AppDriver.shown(markers.subList(14, 44)));

        AppDriver.tapRow(maps, R.id.bus_stop_list, 0);
        // The first row of the stop list is route point 101, so the panel must be opened for that
        // point's stop.
        assertEquals(dao.getRouteBusStop(101L).getBusStopId().longValue(),
                ((BusStopFragment) AppDriver.panel(maps)).getArguments().getLong("busStopId"));
        server.stop();
    }
}
