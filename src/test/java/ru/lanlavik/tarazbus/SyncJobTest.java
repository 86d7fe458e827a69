package ru.lanlavik.tarazbus;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.SeekBar;

import busmon.BusmonServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ru.lanlavik.tarazbus.dao.GeneralDao;

/**
 * Job 1: the splash syncs routes, stops, route points and buses from the server and opens the map.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncJobTest {
    @Test
    public void splashSyncsTheServersDataAndOpensTheWorkingMap() throws IOException {
        // The server also lists a point it deleted, which this new install never had.
        Path data = Files.createTempFile("busmon", ".txt");
        Files.writeString(data, Files.readString(Path.of(BusmonServer.DEFAULT_DATA_FILE)) + "deleted|999\n");
        BusmonServer server = new BusmonServer(data.toString());
        server.start("127.0.0.1", AppDriver.PORT);
        ActivityController<LoadingActivity> loading = AppDriver.launch();
        SeekBar progress = loading.get().findViewById(R.id.progress);
        AppDriver.await("progress 100", () -> progress.getProgress() == 100);

        MapsActivity maps = AppDriver.openMap(loading).get();
        GeneralDao dao = maps.generalDao;
        assertEquals(3, dao.getRouteList().size());
        assertEquals(14, dao.getBusStopList().size());
        assertEquals(16, dao.getDaoSession().getRouteBusStopDao().count());
        assertEquals(8, dao.getBusList().size());
        // A stop served by two routes is stored once, and each route's points lead to it.
        assertEquals(dao.getRouteBusStop(103L).getBusStopId(), dao.getRouteBusStop(203L).getBusStopId());
        assertEquals("ул. Толе би", dao.getBusStop(dao.getRouteBusStopListForRoute(12L).get(1).getBusStopId()).getName());
        assertEquals(View.GONE, maps.statePanel.getVisibility());
        server.stop();
    }
}
