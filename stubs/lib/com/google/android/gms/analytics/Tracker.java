// Stand-in for Google Analytics (com.google.android.gms.analytics), written for this app.
package com.google.android.gms.analytics;

import java.util.Map;

/** Accepts hits and drops them. */
public class Tracker {

    Tracker() {
    }

    public void send(Map<String, String> params) {
        // nothing is sent
    }
}
