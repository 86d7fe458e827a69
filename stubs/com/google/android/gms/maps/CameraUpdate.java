// Stands in for the Google Maps Android SDK (com.google.android.gms.maps.CameraUpdate).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** A camera move, made by CameraUpdateFactory and applied by GoogleMap. */
public final class CameraUpdate {
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;
    private static final double TILE_SIZE = 256.0;
    private static final double MAX_MERCATOR_LATITUDE = 85.05112878;

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    /** Moves to {@code target} (null keeps it) and {@code zoom} (NaN keeps it), or fits {@code bounds}. */
    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** The camera after this update, for a map whose visible area is width x height px. */
    CameraPosition apply(CameraPosition current, int width, int height) {
        if (bounds == null) {
            return new CameraPosition(target != null ? target : current.target,
                    clampZoom(Float.isNaN(zoom) ? current.zoom : zoom));
        }
        double south = bounds.southwest.latitude;
        double north = bounds.northeast.latitude;
        double west = bounds.southwest.longitude;
        double east = bounds.northeast.longitude;
        double lngSpan = east - west;
        LatLng centre = new LatLng((south + north) / 2, west + lngSpan / 2);

        // At zoom z the world is 256 * 2^z px wide, in x linear in longitude and in y linear in
        // the Mercator ordinate ln(tan(pi/4 + lat/2)), which spans 2 pi over the world.
        double xFraction = lngSpan / 360.0;
        double yFraction = (mercator(north) - mercator(south)) / (2 * Math.PI);
        double fitWidth = Math.max(1, width - 2 * padding);
        double fitHeight = Math.max(1, height - 2 * padding);
        double fitZoom = Math.min(log2(fitWidth / (TILE_SIZE * xFraction)),
                log2(fitHeight / (TILE_SIZE * yFraction)));
        return new CameraPosition(centre, clampZoom((float) fitZoom));
    }

    private static double mercator(double latitude) {
        double lat = Math.toRadians(Math.max(-MAX_MERCATOR_LATITUDE, Math.min(MAX_MERCATOR_LATITUDE, latitude)));
        return Math.log(Math.tan(Math.PI / 4 + lat / 2));
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }

    /** A single point fits at any zoom, giving infinity, which lands on MAX_ZOOM. */
    private static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
