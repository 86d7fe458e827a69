// Stands in for the Google Maps Android SDK (com.google.android.gms.maps.model.MarkerOptions).
package com.google.android.gms.maps.model;

/** What a new marker should look like; GoogleMap.addMarker copies these values. */
public final class MarkerOptions {
    LatLng position;
    String title;
    boolean visible = true;
    BitmapDescriptor icon;
    float rotation;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    /** Where the icon sits on the position; nothing is drawn, so it only matters on a device. */
    public MarkerOptions anchor(float u, float v) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions rotation(float rotation) {
        this.rotation = rotation;
        return this;
    }

    /** Which markers draw on top; nothing is drawn, so it only matters on a device. */
    public MarkerOptions zIndex(float zIndex) {
        return this;
    }
}
