package de.talnolor.data;

import unnamed.CalendarDate;
import unnamed.Message;
import unnamed.MessageContainer;
import unnamed.JourneyAttribute;
import unnamed.OperatingDays;

/**
 * A journey that also exposes its stops, operating days, distance and a computed current position.
 */
public interface MatchingJourney extends Journey, MessageContainer {
	public Stop getNextStop();

	/**
	 * Each operating-days entry carries its own restriction within the journey.
	 */
	public JourneyPropertyList<OperatingDays> getOperationDays();

	public void setTimeStampCreated(long timeStampCreated);

	/**
	 * Gets the {@link Stop} the journey used currently (last arrived, departed or currently passed (if before first stop))
	 * @return the last visited {@link Stop}
	 */
	public Stop getPreviousStop();

	/**
	 * Returns the date of this journey.
	 *
	 * @return date
	 */
	public CalendarDate getJourneyDate();

	/**
	 * Returns the distance of this journey relative to the current location.
	 * This method returns -1 if there is no location set.
	 *
	 * @return the distance from the current location
	 */
	public int getDistance();

	public int getHeading();

	/**
	 * Returns the calculated current position of the given journey.
	 *
	 * @param time     the time in seconds
	 * @param indexes  null or indexes to be filled [0]=firstStopIndx, [1]=lastStopindex
	 * @param correct  A boolean value indicating wether the coordinates should be corrected
	 * @return geopoint with the current position (geometric coordinates) and precision information
	 */
	GeoPoint getCurrentPos(long time, int[] indexes, boolean correct);

	boolean isBase();

	public Stop getFirstStop();

	/**
	 * Gibt den letzen Stop dieser Fahrt zurück
	 *
	 * @return der Stop am Ende der Fahrt
	 */
	public Stop getLastStop();

	/**
	 * Info texts are journey attributes, each with its own restriction.
	 */
	public JourneyPropertyList<JourneyAttribute> getInfoTexts();

	/**
	 * Redeclared from the inherited message contract.
	 */
	@Override
	Message getMessage(int index);

	@Override
	int getMessageCount();
}
