/*
 * Holds one process-wide tracker that forwards entries to an ExternalTracker received as a
 * parcelable intent extra. Events and screens are passed on only between startSession and
 * endSession, and only once a tracker has been set. The synchronized methods share the tracker
 * reference and the session flag.
 */
package de.talnolor.tracking;

import android.content.Intent;

import de.talnolor.tracking.data.TrackingEntry;
import de.talnolor.tracking.data.TrackingParam;

import java.util.HashMap;
import java.util.Map;

public class ExternalUsageTracker implements UsageTracker {
    public static ExternalUsageTracker instance;
    public ExternalTracker tracker;
    public boolean sessionActive;

    private ExternalUsageTracker() {
    }

    public static ExternalUsageTracker getInstance() {
        if (instance == null) {
            instance = new ExternalUsageTracker();
        }
        return instance;
    }

    /**
     * An intent without the extra leaves any tracker set earlier unchanged.
     */
    public static void registerFromIntent(Intent intent) {
        ExternalTracker externalTracker =
                intent.getParcelableExtra("de.talnolor.tracking.tracker");
        if (externalTracker != null) {
            getInstance().setTracker(externalTracker);
        }
    }

    /**
     * Flattens the parameter list into a map; a repeated parameter name keeps its last value.
     */
    public final Map<String, String> toParamMap(TrackingEntry entry) {
        Map<String, String> params = new HashMap<>();
        for (TrackingParam param : entry.getParams()) {
            params.put(param.getName(), param.getValue());
        }
        return params;
    }

    public final synchronized void setTracker(ExternalTracker t) {
        tracker = t;
    }

    @Override
    public synchronized void endSession() {
        sessionActive = false;
    }

    @Override
    public synchronized void startSession(TrackingEntry entry) {
        sessionActive = true;
    }

    @Override
    public void updateIdentity() {
    }

    @Override
    public synchronized void trackEvent(TrackingEntry entry) {
        // Entries that arrive outside a session or before a tracker is registered are dropped, not
        // queued.
        if (sessionActive && tracker != null) {
            tracker.trackEvent(entry.getName(), toParamMap(entry));
        }
    }

    @Override
    public synchronized void trackScreen(TrackingEntry entry) {
        if (sessionActive && tracker != null) {
            tracker.trackScreen(entry.getName(), toParamMap(entry));
        }
    }
}
