// Stands in for the Google Maps Android SDK (com.google.android.gms.maps.model.BitmapDescriptor).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** A marker icon. */
public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The image a person would see on the map; for tests. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
