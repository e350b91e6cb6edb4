/*
 * Base map event with a handled flag; setHandled only ever sets it true.
 */
package de.talnolor.maps.events;

public abstract class MapEvent {

    public boolean handled;

    public boolean isHandled() {

        return handled;
    }

    public void setHandled() {

        handled = true;
    }
}
