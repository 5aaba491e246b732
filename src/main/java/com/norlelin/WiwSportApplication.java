/*
 * Builds a single Google Analytics tracker when the process starts and keeps a static flag
 * recording whether an activity was last reported resumed or paused. onCreate calls getTracker so
 * the tracker exists before any other caller asks for it. The flag is false until activityResumed
 * is first called, and afterwards holds whatever the latest of the two calls set.
 */
package com.norlelin;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class WiwSportApplication extends Application {
    // The following line should be changed to include the correct property id.
    public static final String PROPERTY_ID = "UA-XXXXXXX-X";

    private Tracker appTracker;

    private static boolean activityVisible;

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }


    /**
     * Creates the tracker on the first call only and returns that same instance on every later
     * call. Synchronized so two threads arriving together cannot both see null and each build a
     * tracker.
     */
    synchronized Tracker getTracker() {
        if (appTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            analytics.enableAutoActivityReports(this);
            appTracker = analytics.newTracker(PROPERTY_ID);
            appTracker.enableAdvertisingIdCollection(true);
            appTracker.enableAutoActivityTracking(true);
            appTracker.enableExceptionReporting(true);
        }
        return appTracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        getTracker();
    }
}
