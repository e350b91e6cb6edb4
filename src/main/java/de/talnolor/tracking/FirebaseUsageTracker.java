/*
 * Declares session start and end plus screen and event tracking, each described by a TrackingEntry
 * object.
 */
package de.talnolor.tracking;

import android.app.Activity;

import de.talnolor.tracking.data.TrackingEntry;

public interface FirebaseUsageTracker {

    void startSession(@Deprecated TrackingEntry trackingEntry);

    void endSession();

    void trackScreen(Activity activity, TrackingEntry trackingEntry);

    void trackEvent(TrackingEntry trackingEntry);

}
