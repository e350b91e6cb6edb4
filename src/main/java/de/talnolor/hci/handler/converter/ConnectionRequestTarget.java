/*
 * Setter interface for the basic fields of a connection search: origins, destinations, indoor flag
 * and search direction. ConnectionRequestConverter writes them in fillPassLists and fillOptions,
 * and both methods skip them when the target is null.
 */
package de.talnolor.hci.handler.converter;

import de.talnolor.hci.model.HCILocation;

import java.util.List;

public interface ConnectionRequestTarget {
    void setOrigins(List<? extends HCILocation> locations);

    void setIndoor(boolean selected);

    void setDestinations(List<? extends HCILocation> locations);


    void setOutwardForward(boolean b);

    void setReturnForward(boolean b);

}
