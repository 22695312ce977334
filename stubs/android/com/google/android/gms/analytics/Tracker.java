/* Stand-in for Google Analytics: trackers are made and keep their screen name; no hit leaves the device. */
package com.google.android.gms.analytics;

import java.util.Map;

public final class Tracker {

    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
    }
}
