/*
 * Keeps the screen's density and width in pixels in static fields that initDeviceValues fills from
 * the display metrics. Before init, dp scales by 1 and getDeviceWidth returns 0.
 */
package com.norroro.instachate;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen values read once at start by ApplicationLoader.
 */
public class AppDevice {

    private static float density = 1;
    private static int deviceWidth;

    public static void initDeviceValues(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
        deviceWidth = metrics.widthPixels;
    }

    /**
     * Pixels for a size in dp, rounded up.
     */
    public static int dp(float value) {
        // Example: a density of 2.625 and a value of 3 give 7.875, which rounds up to 8.
        return (int) Math.ceil(density * value);
    }

    public static int getDeviceWidth() {
        return deviceWidth;
    }
}
