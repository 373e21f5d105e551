// Stand-in for Google Analytics' GoogleAnalytics: hands out trackers that record their hits.
package com.google.android.gms.analytics;

import android.content.Context;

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

    /** The xml configuration is not read. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
