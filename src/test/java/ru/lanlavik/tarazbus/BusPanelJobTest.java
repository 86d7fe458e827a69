/*
 * Checks that tapping a bus marker at zoom 14 centres the camera on it and draws one route
 * polyline. The bottom panel then shows the bus's title, speed, report age and a five-row
 * schedule. Tapping a schedule row switches the panel title to that row's stop.
 */
package ru.lanlavik.tarazbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ru.lanlavik.tarazbus.AppDriver.rows;
import static ru.lanlavik.tarazbus.AppDriver.text;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 6: a tap on a bus marker draws its route and opens its panel with its schedule. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // room for every row of the schedule
public class BusPanelJobTest {
    @Test
    public void tapOnBusShowsItsRouteAndSchedule() {
        MapsActivity maps = AppDriver.openMapAt14();
        GoogleMap map = AppDriver.map(maps);
        // Bus 11, the westmost arrow of route 12, is approaching ул. Толе би.
        Marker arrow = map.getMarkers().stream().filter(m -> "12".equals(m.getTitle()))
                .min(Comparator.comparingDouble(m -> m.getPosition().longitude)).get();
        LatLng at = arrow.getPosition();
        assertTrue(map.clickMarker(arrow));
        assertEquals(at, map.getCameraPosition().target);
        assertEquals(1, map.getPolylines().size());
        // Runs the main thread's posted work so the panel views are filled before they are read.
        AppDriver.idle();
        assertEquals("№12", text(maps, R.id.title));
        assertEquals("30 km/h", text(maps, R.id.speed));
        // The age may be singular or plural, for example 1 second ago or 12 seconds ago.
        assertTrue(text(maps, R.id.dataTime).matches("\\d+ seconds? ago"));

        // The schedule fills in after the panel opens, so this polls until the list holds all five
        // rows.
        AppDriver.await("the schedule", () -> rows(maps, R.id.schedule_list).size() == 5);
        assertEquals("мкр. Карасу->Центральный рынок", text(maps, R.id.subTitle));
        List<String> rows = rows(maps, R.id.schedule_list);
        // The first row, the stop being approached, shows Approaching instead of a time; every
        // later row needs an HH:MM time.
        assertEquals("ул. Толе би Approaching", rows.get(0));
        String[] next = {"Центральный рынок", "пл. Достык", "ул. Абая", "ул. Сулейменова"};
        for (int i = 0; i < next.length; i++) {
            assertTrue(rows.get(i + 1), rows.get(i + 1).matches(next[i] + " \\d\\d:\\d\\d"));
        }

        // Row 1 is the first stop after the one being approached.
        AppDriver.tapRow(maps, R.id.schedule_list, 1);
        assertEquals("Центральный рынок", text(maps, R.id.title));
    }
}
