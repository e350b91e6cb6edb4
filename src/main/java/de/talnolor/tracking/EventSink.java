package de.talnolor.tracking;

import android.app.Activity;

import de.talnolor.tracking.data.TrackingEntry;

/**
 * Sink Interface for Webbug tracking
 */
public interface EventSink {
    /**
     * Track an event.
     *
     * @param entry Entry representing the event.
     */
    void trackEvent(TrackingEntry entry);

    /**
     * Notifies the beginning of a new tracking session.
     * <p>
     * This method is called once, before the first event or screen of a tracking
     * session is passed along. The parameter is deprecated and is passed as null.
     *
     * @param entry generally null. Obsolete.
     */
    void startSession(@Deprecated TrackingEntry entry);

    /**
     * Notifies the end of a session.
     * <p>
     * It is called once before the tracker is discarded.
     */
    void endSession();

    /**
     * Indicates that a screen should be tracked.
     *
     * @param activity Activity for which a call to trackScreen()
     *                 was initiated in Java.
     * @param entry    contains all screen data.
     */
    void trackScreen(Activity activity, TrackingEntry entry);
}
