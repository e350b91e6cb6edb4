/*
 * Forwards each tracked event to Webbug as an external event under the category fixed at
 * construction, adding a "value" parameter only when the value is non-null.
 */
package de.talnolor.tracking;

import de.talnolor.ticketing.TrackingListener;

public class ExternalTrackingListener implements TrackingListener {

    private String category;

    public ExternalTrackingListener(String category) {
        this.category = category;

    }

    @Override
    public void trackEvent(String name, String value) {
        if (value == null) {
            Webbug.trackExternalEvent(category, name);
        } else {
            Webbug.trackExternalEvent(category, name, new Webbug.Param("value", value));
        }
    }
}
