// Stand-in for Google Analytics (com.google.android.gms.analytics), written for this app.
package com.google.android.gms.analytics;

import android.content.Context;

/** Hands out Trackers; nothing is sent anywhere. */
public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** A tracker for the given configuration resource (the resource is not read). */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
