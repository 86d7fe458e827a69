package ru.lanlavik.tarazbus;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import busmon.BusmonServer;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Not a test: the host for the README's start command. Starts the server stand-in on 127.0.0.1,
 * then the app as Android does (MapApp from the manifest, then LoadingActivity), follows it to
 * the map and prints what the screens show.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    @Test
    public void run() {
        BusmonServer server = AppDriver.startServer();
        System.out.println("Server stand-in: 127.0.0.1:" + AppDriver.PORT);
        ActivityController<LoadingActivity> loading = AppDriver.launch();
        SeekBar progress = loading.get().findViewById(R.id.progress);
        int[] shown = {-1};
        AppDriver.await("the sync", () -> {
            if (progress.getProgress() != shown[0]) {
                System.out.println("Loading screen: progress " + (shown[0] = progress.getProgress()));
            }
            return progress.getProgress() == 100;
        });
        MapsActivity maps = AppDriver.openMap(loading).get();
        TextView state = maps.findViewById(R.id.connectState);
        AppDriver.await("working", () -> maps.findViewById(R.id.statePanel).getVisibility() == View.GONE);
        System.out.println("Map screen: state panel " + (maps.findViewById(R.id.statePanel).getVisibility() == View.GONE
                ? "hidden (working)" : "shows " + state.getText()));
        GoogleMap map = AppDriver.map(maps);
        System.out.println("Map: camera " + map.getCameraPosition());
        // MapFragment adds a stop as one marker, a bus as its arrow (titled with its number), its
        // label and its small icon.
        List<Marker> markers = map.getMarkers();
        for (int i = 0; i < markers.size(); i++) {
            Marker marker = markers.get(i);
            if (marker.getTitle() == null) {
                continue;
            }
            boolean bus = marker.getTitle().matches("[\\d.]*");
            System.out.println((bus ? "  bus " : "  stop '") + marker.getTitle() + (bus ? "" : "'") + " at "
                    + marker.getPosition() + (bus ? ": arrow " + shown(marker) + ", small icon "
                    + shown(markers.get(i + 2)) : ": " + shown(marker)));
        }
        server.stop();
    }

    private static String shown(Marker marker) {
        return marker.isVisible() ? "shown" : "hidden";
    }
}
