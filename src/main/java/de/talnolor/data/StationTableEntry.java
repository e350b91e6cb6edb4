/*
 * One board row: a journey plus its stop, direction number, transit flags, attributes, entry date
 * and important-attribute flag.
 */
package de.talnolor.data;

public interface StationTableEntry extends Journey {

    public Stop getStop();

    public int getDirectionNumber();

    public int getTransitFlags();

    public JourneyPropertyList<Attribute> getAttributes();

    public MyCalendar getEntryDate();

    public boolean isImportantAttributeAvailable();
}
