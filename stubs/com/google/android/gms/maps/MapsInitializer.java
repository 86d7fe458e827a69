// Stands in for the Google Maps Android SDK (com.google.android.gms.maps.MapsInitializer).
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    /** Nothing needs loading for the stand-in, so this always succeeds. @return 0, success */
    public static int initialize(Context context) {
        return 0;
    }
}
