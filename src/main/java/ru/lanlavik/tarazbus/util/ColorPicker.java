package ru.lanlavik.tarazbus.util;

import android.graphics.Color;

/**
 * A fixed colour per route id, so a route's line, stops and buses share it.
 */
public class ColorPicker {
    private static final int[] COLORS = {
            Color.parseColor("#e53935"), Color.parseColor("#1e88e5"), Color.parseColor("#43a047"),
            Color.parseColor("#fb8c00"), Color.parseColor("#8e24aa"), Color.parseColor("#00897b"),
            Color.parseColor("#6d4c41"), Color.parseColor("#d81b60")
    };

    public static int getColor(Long routeId) {
        // A bus with no route is grey.
        if (routeId == null) {
            return Color.GRAY;
        }
        return COLORS[(int) Math.floorMod(routeId, (long) COLORS.length)];
    }
}
