package ru.lanlavik.tarazbus;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import busmon.BusmonServer;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Does what Android and a person do around the app: starts the server stand-in, launches the
 * screens and lets the main thread run while the app's threads work.
 */
public final class AppDriver {
    /** The port the tests point the app at (busmon.port: the build reserves a free one). */
    public static final int PORT = Integer.getInteger("busmon.port", 12025);

    public static BusmonServer startServer() {
        BusmonServer server = new BusmonServer(null);
        server.start("127.0.0.1", PORT);
        return server;
    }

    /** Runs the main thread until the condition holds; fails after 60 s. */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static ActivityController<LoadingActivity> launch() {
        return Robolectric.buildActivity(LoadingActivity.class).setup();
    }

    /** Follows the loading screen to the map it opens, then waits for the map's markers. */
    public static ActivityController<MapsActivity> openMap(ActivityController<LoadingActivity> loading) {
        ActivityController<MapsActivity> maps = follow(loading);
        await("the map's markers", () -> !map(maps.get()).getMarkers().isEmpty());
        return maps;
    }

    /** Starts the activity the loading screen opened. */
    public static ActivityController<MapsActivity> follow(ActivityController<LoadingActivity> loading) {
        Intent[] next = new Intent[1];
        await("the map to open", () -> (next[0] = shadowOf(loading.get()).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(MapsActivity.class, next[0]).setup();
    }

    /** The map synced against the stand-in, zoomed in to 14, where stops and bus arrows show. */
    public static MapsActivity openMapAt14() {
        startServer();
        MapsActivity maps = openMap(launch()).get();
        tap(maps.findViewById(R.id.zoomIn));
        tap(maps.findViewById(R.id.zoomIn));
        return maps;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger tap, then the main thread runs on (layout, and ButterKnife's re-enabling post). */
    public static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Taps the given row of a list in the bottom panel. */
    public static void tapRow(MapsActivity maps, int listId, int row) {
        tap(((RecyclerView) maps.findViewById(R.id.container_down).findViewById(listId)).getChildAt(row));
    }

    public static Fragment panel(MapsActivity maps) {
        return maps.getSupportFragmentManager().findFragmentById(R.id.container_down);
    }

    public static String text(MapsActivity maps, int id) {
        return ((TextView) maps.findViewById(R.id.container_down).findViewById(id)).getText().toString();
    }

    /** The panel list's rows as "name time". */
    public static List<String> rows(MapsActivity maps, int listId) {
        RecyclerView list = maps.findViewById(R.id.container_down).findViewById(listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.name)).getText() + " " + ((TextView) row.findViewById(R.id.time)).getText());
        }
        return rows;
    }

    public static Marker marker(GoogleMap map, String title) {
        return map.getMarkers().stream().filter(m -> title.equals(m.getTitle())).findFirst().get();
    }

    /** One character per marker, oldest first: + shown, - hidden. */
    public static String shown(List<Marker> markers) {
        StringBuilder s = new StringBuilder();
        markers.forEach(m -> s.append(m.isVisible() ? '+' : '-'));
        return s.toString();
    }

    public static GoogleMap map(MapsActivity activity) {
        MapView mapView = activity.findViewById(R.id.mapView);
        assertNotNull(mapView);
        return mapView.getMap();
    }
}
