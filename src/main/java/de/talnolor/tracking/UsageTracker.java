package de.talnolor.tracking;

import androidx.annotation.Nullable;

import de.talnolor.tracking.data.TrackingEntry;

/**
 * A tracking backend that receives the entries already resolved against the tracking config.
 * UsageTrackingDelegate hands each entry on to one of these.
 */
public interface UsageTracker {

    /**
     * Begins a tracking session, before the first event or screen of it.
     *
     * @param entry generally null; obsolete.
     */
    void startSession(@Nullable TrackingEntry entry);

    /** Ends the session; called once before the tracker is discarded or tracking is switched off. */
    void endSession();

    /** Gives the tracker a new user identity for the entries that follow. */
    void updateIdentity();

    void trackEvent(TrackingEntry entry);

    void trackScreen(TrackingEntry entry);
}
