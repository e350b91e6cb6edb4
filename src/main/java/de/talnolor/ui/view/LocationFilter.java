package de.talnolor.ui.view;

import de.talnolor.data.Location;

/**
 * Implementations decide per location; returning true keeps that location.
 */
public interface LocationFilter {

    /**
     * Return true if location should be accepted.
     *
     * @param loc The location to check.
     * @return True if location is accepted.
     */
    boolean accept(Location loc);
}
