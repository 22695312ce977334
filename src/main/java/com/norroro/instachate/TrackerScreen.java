/*
 * Creates one analytics tracker on first use, with the key from Constant, then on each open sets
 * the screen name and sends a screen-view hit. The method is synchronized, so concurrent first
 * calls make only one tracker.
 */
package com.norroro.instachate;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Sends a screen view to analytics when a screen opens.
 */
public class TrackerScreen {

    private static Tracker tracker;

    public static synchronized void open(Context context, String screenName) {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(context).newTracker(Constant.GOOGLE_ANALYTICS_KEY);
        }
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
