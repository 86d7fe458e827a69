package ru.lanlavik.tarazbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ru.lanlavik.tarazbus.AppDriver.marker;
import static ru.lanlavik.tarazbus.AppDriver.text;

import android.database.Cursor;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 7: the bus positions the stand-in pushes move the bus in the database, on the map and in its panel. */
@RunWith(RobolectricTestRunner.class)
public class LiveBusJobTest {
    /** Bus 21 as stored: latitude, longitude, course. */
    static double[] stored(MapsActivity maps) {
        try (Cursor c = maps.generalDao.getDaoSession().getDatabase()
                .rawQuery("SELECT LATITUDE, LONGITUDE, COURSE FROM BUS WHERE _id = ?", new String[] {"21"})) {
            c.moveToFirst();
            return new double[] {c.getDouble(0), c.getDouble(1), c.getDouble(2)};
        }
    }

    @Test
    public void pushedPositionsMoveTheBus() {
        MapsActivity maps = AppDriver.openMapAt14();
        GoogleMap map = AppDriver.map(maps);
        // Bus 40 has no route: a tap on it centres on it, hides every bus and draws no route.
        Marker bus40 = marker(map, "43008");
        assertTrue(map.clickMarker(bus40));
        assertEquals(bus40.getPosition(), map.getCameraPosition().target);
        assertTrue(map.getPolylines().isEmpty());
        List<Marker> markers = map.getMarkers();
        Marker arrow = marker(map, "7"); // bus 21's, then its label and small icon
        Marker label = markers.get(markers.indexOf(arrow) + 1);
        Marker small = markers.get(markers.indexOf(arrow) + 2);
        assertFalse(arrow.isVisible());
        LatLng before = arrow.getPosition();

        AppDriver.await("bus 21 to move into view", () -> {
            double[] bus = stored(maps);
            return arrow.isVisible() && !arrow.getPosition().equals(before)
                    && arrow.getPosition().equals(new LatLng(bus[0], bus[1])) && arrow.getRotation() == (float) bus[2];
        });
        assertTrue(label.isVisible());
        assertEquals(arrow.getPosition(), label.getPosition());
        assertEquals(arrow.getPosition(), small.getPosition());

        assertTrue(map.clickMarker(arrow));
        AppDriver.idle();
        AppDriver.await("an older report in the panel", () -> !text(maps, R.id.dataTime).startsWith("0 "));
        AppDriver.await("the next report in the panel", () -> text(maps, R.id.dataTime).startsWith("0 "));
    }
}
