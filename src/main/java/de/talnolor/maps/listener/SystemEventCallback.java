package de.talnolor.maps.listener;

import de.talnolor.maps.events.SystemEvent;

/**
 * Callback for changes of the system state of the map engine.
 */
public interface SystemEventCallback {

    /**
     * Called with the new state of the map engine and its surrounding system.
     * @param state the new State
     */
    void onSystemStateChanged(SystemEvent state);
}
