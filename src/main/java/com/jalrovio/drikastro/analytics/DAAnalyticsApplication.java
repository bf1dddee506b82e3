/*
 * Application subclass that lazily creates one Google Analytics tracker and returns that same
 * instance to every caller of getDefaultTracker.
 */
package com.jalrovio.drikastro.analytics;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class DAAnalyticsApplication extends Application {

    /**
     * Null until the first getDefaultTracker call.
     */
    private Tracker mAnalyticsTracker;

    // ******************************************************************************************//
    // ANALYTICS PROPERTY                                                                       //
    // ******************************************************************************************//

    /**
     * Gets the default {@link Tracker} for this application.
     * @return tracker
     */
    synchronized public Tracker getDefaultTracker() {
        // Because the method is synchronized, the null check and the creation happen atomically,
        // so concurrent first calls still create only one tracker. Later calls return the cached
        // one.
        if (mAnalyticsTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mAnalyticsTracker = analytics.newTracker("UA-XXXXXXXX-X");
        }
        return mAnalyticsTracker;
    }
}
