package ru.lanlavik.tarazbus.map;

import com.google.android.gms.maps.model.Marker;

/**
 * An item on the map with its marker, its label and its small icon. The visible flag says whether
 * the item should show; the zoom decides which of its markers do.
 */
public class MarkerWrapper<T> {
    private final Marker marker;
    private final Marker label;
    private Marker smallMarker;
    private T item;
    private boolean visible;

    public MarkerWrapper(Marker marker, Marker label, T item) {
        this.marker = marker;
        this.label = label;
        this.item = item;
    }

    public Marker getMarker() {
        return marker;
    }

    public Marker getLabel() {
        return label;
    }

    public Marker getSmallMarker() {
        return smallMarker;
    }

    public void setSmallMarker(Marker smallMarker) {
        this.smallMarker = smallMarker;
    }

    public T getItem() {
        return item;
    }

    public void setItem(T item) {
        this.item = item;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Records whether the item should show; with apply, also shows or hides its markers now.
     */
    public void setVisible(boolean visible, boolean apply) {
        this.visible = visible;
        if (apply) {
            for (Marker m : new Marker[]{marker, label, smallMarker}) {
                if (m != null) {
                    m.setVisible(visible);
                }
            }
        }
    }
}
