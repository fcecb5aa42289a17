// Stand-in for Google Analytics (com.google.android.gms.analytics), written for this app.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/** Builders of the hits given to Tracker.send. */
public class HitBuilders {

    private HitBuilders() {
    }

    /** An event hit: category and action (not kept, since Tracker.send drops the hit). */
    public static class EventBuilder {

        public EventBuilder() {
        }

        public EventBuilder setCategory(String category) {
            return this;
        }

        public EventBuilder setAction(String action) {
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>();
        }
    }
}
