/*
 * Ordered stops of a journey, with route geometry and messages. It gives stops by index counted by
 * getStopCount, the departure date, progress and the previous stop index, plus property lists of
 * names, operation days, directions, journey numbers and attributes.
 */
package de.talnolor.data;

public interface StopSequence extends GisRouteHolder, MessageHolder {

    public boolean isOffline();

    public int getStopCount();

    public Stop getStop(int index);

    public MyCalendar getDepartureDate();

    public int getProgress();

    public int getPreviousStopIndex();

    public JourneyPropertyList<String> getNames();

    public JourneyPropertyList<OperationDays> getOperationDays();

    public JourneyPropertyList<String> getDirections();

    public JourneyPropertyList<String> getJourneyNumbers();

    public JourneyPropertyList<Attribute> getAttributes();
}
