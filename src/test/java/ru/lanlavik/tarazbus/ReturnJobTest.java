/*
 * Opens the map through the splash with the stub server running and waits until the state panel
 * hides. It then repeats the same cycle five times: pause and stop, three seconds in the
 * background, then restart and resume. After each return it waits again for the panel to hide.
 */
package ru.lanlavik.tarazbus;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 2: the service closes on the map's onStop and gets back to working on each onStart. */
@RunWith(RobolectricTestRunner.class)
public class ReturnJobTest {
    @Test
    public void everyReturnToTheMapGetsBackToWorking() {
        AppDriver.startServer();
        ActivityController<MapsActivity> maps = AppDriver.openMap(AppDriver.launch());
        View statePanel = maps.get().statePanel;
        AppDriver.await("the state panel to hide", () -> statePanel.getVisibility() == View.GONE);
        for (int i = 0; i < 5; i++) {
            maps.pause().stop();
            long back = System.currentTimeMillis() + 3_000;
            AppDriver.await("3 s in the background", () -> System.currentTimeMillis() > back);
            maps.restart().resume(); // restart() also starts
            // The message carries the index, so a failure names which of the five returns did not
            // reconnect.
            AppDriver.await("the state panel to hide on return " + (i + 1), () -> statePanel.getVisibility() == View.GONE);
        }
    }
}
