package de.talnolor.app;

/**
 * Allows classes to register for ActivityResults events.
 */
@Deprecated
public interface ResultListenerRegistry {
    /**
     * Register a new listener.
     *
     * @param listener the listener
     */
    void addResultListener(ActivityResultListener listener);

    /**
     * Unregister a listener
     * @param listener the listener
     */
    void removeResultListener(ActivityResultListener listener);
}
