package de.talnolor.data;

/**
 * Holds data for an event at a specific location (place, date, time, ...).
 *
 */
public interface Event extends MessageHolder {

	/**
	 * Gets a description text for the event. May contain tags like "remarkOpen" (bold).
	 */
	public abstract String getDescription();
	
	/**
	 * Gets the additional description text for the event. May contain tags like "remarkOpen" (bold), but should preferable contain HTML tags
	 */
	public abstract String getAdditionalDescription();
	
	/**
	 * Gets a unique external id for the event. So far it seems that this is the name of the event followed by "@" plus the event date.<br>
	 * The time is not part of this id (since also only the date is added to names of recurring events).
	 */
	public abstract String getExtId();
	
	/** Gets a caption for the event. */
	public String getName();
	
	public String getWebViewUrl();
	
	/** Gets the date and time for the beginning of the event. */
	public MyCalendar getDateTime();
	
	/** true: no admission fees. false: you have to pay money. */
	public Boolean isAdmissionFree();
	
	/**
	 * Gets a span/category for this event where the event is part. May be null.<br>
	 * E.g. "(SPIELE)" or "(KINO)"
	 */
	public String getCategory();
	
	/** Gets the location of the event for a simple point location. */
	public Location getLocation();

	public String getIconId();

	public String getImageUrl();
}
