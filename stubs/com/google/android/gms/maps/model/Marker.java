// Stands in for the Google Maps Android SDK (com.google.android.gms.maps.model.Marker).
package com.google.android.gms.maps.model;

import java.util.Collection;

/** A marker on a map, made by GoogleMap.addMarker. */
public final class Marker {
    private final String id;
    private final Collection<Marker> map;
    private LatLng position;
    private final String title;
    private boolean visible;
    private final BitmapDescriptor icon;
    private float rotation;

    /**
     * For GoogleMap only: copies the options, so later changes to them leave this marker alone.
     * {@code map} is the map's markers, which {@link #remove} leaves.
     */
    public Marker(String id, MarkerOptions options, Collection<Marker> map) {
        if (options.position == null) {
            throw new IllegalArgumentException("no position set on the MarkerOptions");
        }
        this.id = id;
        this.map = map;
        this.position = options.position;
        this.title = options.title;
        this.visible = options.visible;
        this.icon = options.icon;
        this.rotation = options.rotation;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    /** The icon the marker was added with, null for the default pin; for tests. */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void remove() {
        map.remove(this);
    }

    @Override
    public String toString() {
        return "Marker{" + id + " " + position + " title=" + title + " visible=" + visible + "}";
    }
}
