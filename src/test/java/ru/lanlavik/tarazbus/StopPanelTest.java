package ru.lanlavik.tarazbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 5: a tap on a stop marker opens the stop's panel with the next arrivals of its routes. */
@RunWith(RobolectricTestRunner.class)
public class StopPanelTest {
    /** The map synced against the stand-in, zoomed in to 14, where stops and bus arrows show. */
    static MapsActivity openMapAt14() {
        AppDriver.startServer();
        MapsActivity maps = AppDriver.openMap(AppDriver.launch()).get();
        for (int i = 0; i < 2; i++) {
            maps.findViewById(R.id.zoomIn).performClick();
            idle();
        }
        return maps;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Marker marker(GoogleMap map, String title) {
        return map.getMarkers().stream().filter(m -> title.equals(m.getTitle())).findFirst().get();
    }

    static String text(MapsActivity maps, int id) {
        return ((TextView) maps.findViewById(R.id.container_down).findViewById(id)).getText().toString();
    }

    /** The panel list's rows as "name time". */
    static List<String> rows(MapsActivity maps, int listId) {
        RecyclerView list = maps.findViewById(R.id.container_down).findViewById(listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.name)).getText() + " " + ((TextView) row.findViewById(R.id.time)).getText());
        }
        return rows;
    }

    @Test
    public void tapOnStopShowsItsRoutesWithNextArrivals() {
        MapsActivity maps = openMapAt14();
        GoogleMap map = AppDriver.map(maps);
        Marker stop = marker(map, "Центральный рынок");
        assertTrue(map.clickMarker(stop));
        assertEquals(stop.getPosition(), map.getCameraPosition().target);
        assertEquals(2, map.getMarkers().stream().filter(m -> m.getPosition().equals(stop.getPosition())).count());
        idle();
        assertEquals("Центральный рынок", text(maps, R.id.title));

        AppDriver.await("the arrivals", () -> rows(maps, R.id.route_list).size() == 2);
        List<String> rows = rows(maps, R.id.route_list);
        assertTrue(rows.get(0), rows.get(0).matches("№12 \\d\\d:\\d\\d, \\d\\d:\\d\\d"));
        assertTrue(rows.get(1), rows.get(1).matches("№7 \\d\\d:\\d\\d"));
        assertFalse(((SwipeRefreshLayout) maps.findViewById(R.id.container_down).findViewById(R.id.swipeRefresh)).isRefreshing());

        ((RecyclerView) maps.findViewById(R.id.container_down).findViewById(R.id.route_list)).getChildAt(1).performClick();
        idle();
        assertEquals("№7", text(maps, R.id.title));
        assertEquals(1, map.getPolylines().size());
    }
}
