package de.talnolor.proxy.departure;

import de.talnolor.proxy.ViewProxy;

/**
 * Interface for the abstract departure proxy implemented by all user-displayed objects like
 * buttons/labels/etc.
 */
public interface AbstractDepartureProxy extends ViewProxy, DepartureData {

}
