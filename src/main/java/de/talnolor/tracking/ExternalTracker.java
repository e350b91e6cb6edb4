package de.talnolor.tracking;

import android.os.Parcelable;

import java.util.Map;

/**
 * A tracker that another app hands in by intent (extra "de.talnolor.tracking.tracker");
 * ExternalUsageTracker forwards each resolved entry to it by name with its parameters.
 */
public interface ExternalTracker extends Parcelable {

    void trackEvent(String name, Map<String, String> params);

    void trackScreen(String name, Map<String, String> params);
}
