/*
 * Declares tracking of activity screens and standalone events, each with string parameters.
 */
package de.talnolor.tracking;

import android.app.Activity;

import java.util.Map;

public interface ActivityEventTracker {
    void trackActivityScreen(String screenTag, Map<String, String> params, Activity activity);

    void trackEvent(String identifier, Map<String, String> params);
}
