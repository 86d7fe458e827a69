package ru.lanlavik.tarazbus;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import busmon.BusmonServer;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;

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
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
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

    public static GoogleMap map(MapsActivity activity) {
        MapView mapView = activity.findViewById(R.id.mapView);
        assertNotNull(mapView);
        return mapView.getMap();
    }
}
