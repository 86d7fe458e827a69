package ru.lanlavik.tarazbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import busmon.BusmonServer;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Job 3: after sync the map shows every stop and bus, hides the silent bus, and the zoom buttons
 * step the camera through the zoom zones.
 */
@RunWith(RobolectricTestRunner.class)
public class MapOverviewJobTest {
    @Test
    public void mapShowsStopsAndBusesAndZoomButtonsCrossTheZones() {
        BusmonServer server = AppDriver.startServer();
        ActivityController<MapsActivity> controller = AppDriver.openMap(AppDriver.launch());
        MapsActivity maps = controller.get();
        GoogleMap map = AppDriver.map(maps);
        AppDriver.await("stops and buses", () -> map.getMarkers().size() == 14 + 8 * 3);
        List<Marker> markers = map.getMarkers();
        // The stops, then per bus (11, 12, 13, 21, 22, 31, 32, 40) its arrow, titled with its route's
        // number, its label and its small icon.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 35; i += i < 14 ? 1 : 3) {
            titles.add(markers.get(i).getTitle());
        }
        List<String> expected = new ArrayList<>();
        maps.generalDao.getBusStopList().forEach(stop -> expected.add(stop.getName()));
        expected.addAll(Arrays.asList("12", "12", "12", "7", "7", "25", "25"));
        assertEquals(expected, titles);
        // Zoom 12: small icons only; bus 32, silent for 2 h, not at all.
        assertEquals("-".repeat(14) + "--+".repeat(6) + "---" + "--+", AppDriver.shown(markers));

        AppDriver.tap(maps.findViewById(R.id.zoomIn));
        AppDriver.tap(maps.findViewById(R.id.zoomIn));
        assertEquals(14f, map.getCameraPosition().zoom, 0f);
        assertEquals("+".repeat(14) + "++-".repeat(6) + "---" + "++-", AppDriver.shown(markers));
        for (int i = 0; i < 5; i++) {
            AppDriver.tap(maps.findViewById(R.id.zoomOut));
        }
        assertEquals(9f, map.getCameraPosition().zoom, 0f);
        assertEquals("-".repeat(38), AppDriver.shown(markers));

        // Turned twice, the second time while the turned map still loads: only the last map draws
        // and hears events.
        List<Runnable> loads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        controller.recreate();
        AppDriver.idle();
        MapsActivity turned = controller.get();
        controller.recreate();
        AppDriver.idle();
        loads.forEach(Runnable::run);
        AppDriver.idle();
        assertEquals(14 + 8 * 3, AppDriver.map(controller.get()).getMarkers().size());
        assertFalse(EventBus.getDefault().isRegistered(maps));
        assertFalse(EventBus.getDefault().isRegistered(turned));
        server.stop();
    }
}
