package de.talnolor.proxy.datetime;

import de.talnolor.proxy.ViewProxy;

/**
 * Interface for the basic functionality of a date/time proxy, an object for
 * recycling of standard date/time stuff and buttons for selection of date,
 * time, etc.
 */
public interface AbstractDateTimeProxy extends ViewProxy, DateTimeData {

}
