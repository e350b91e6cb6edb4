package de.talnolor.app;

import java.util.Map;

/**
 * A call back interface to notify about changed boolean flags
 */
public interface BooleanMapListener {

    /**
     * Notifies that some flags have changed
     *
     * @param changedFlags map of booleans that are changed
     */
    void onBooleansChanged(Map<String, Boolean> changedFlags);

}
