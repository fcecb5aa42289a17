/*
 * A custom Application subclass that lazily creates one Google Analytics tracker, configured from
 * the global_tracker XML resource, and hands it to callers.
 */
package lorsavik.app.utility;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import lorsavik.app.R;

public class AnalyticsApplication extends Application {

    private static GoogleAnalytics sAnalytics;
    private static Tracker sTracker;

    public synchronized Tracker getDefaultTracker() {
        // The tracker is built on the first call and then reused. The fields are static and the
        // method is synchronized, so concurrent first calls do not create two trackers.
        if (sTracker == null) {
            sAnalytics = GoogleAnalytics.getInstance(this);
            sTracker = sAnalytics.newTracker(R.xml.global_tracker);
        }

        return sTracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
