/*
 * Read/write access to a shared flag choosing departure or arrival mode.
 */
package de.talnolor.proxy.departure;

public interface DepartureToggle {

    boolean isDeparture();

    void setDeparture(boolean departure);

}
