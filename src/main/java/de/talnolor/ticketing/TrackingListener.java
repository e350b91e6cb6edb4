package de.talnolor.ticketing;

/**
 * Interface for reporting tracking events
 */
public interface TrackingListener
{
    /**
     * Reports a selection event for the specified category and action
     * 
     * @param category The category that was clicked
     * @param action   The action (option) that was selected
     */
    void trackEvent(String category, String action);
}
