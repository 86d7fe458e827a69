package ru.lanlavik.tarazbus;

import static org.junit.Assert.assertEquals;

import android.view.View;

import busmon.BusmonServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 2: with no server the splash opens the map offline; the service reconnects on its own
 * back-off once the server is there, and the state panel hides when it works.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineJobTest {
    @Test
    public void mapOpensOfflineAndReconnectsWhenTheServerComes() {
        MapsActivity maps = AppDriver.follow(AppDriver.launch()).get();
        assertEquals(View.VISIBLE, maps.statePanel.getVisibility());
        assertEquals(maps.getString(R.string.offline), maps.connectState.getText().toString());

        BusmonServer server = AppDriver.startServer();
        AppDriver.await("the state panel to hide", () -> maps.statePanel.getVisibility() == View.GONE);
        assertEquals(8, maps.generalDao.getBusList().size());
        server.stop();
    }
}
