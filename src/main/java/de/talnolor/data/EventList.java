package de.talnolor.data;

import java.util.List;

/**
 * Holds data for an EventList, this is one entry in (depending on) a location list.
 */
public interface EventList {

	/** Gets the locations where events should be requested. */
	public List<Location> getLocations();
	
	/** Gets the events for all of getLocations together. */
	public List<Event> getEvents();

	/** Gets the events for the location stored as a member in the specified location (e.g. a MOT station). */
	public List<Event> getEventsForLocation(Location loc);
	
	/** Gets the filter for this event list. May be null. */
	public List<String> getFilter();
	
	/** Sets the filter for this event list. */
	public void setFilter(List<String> filter);

}
