/*
 * Station-table entry built on DummyJourney that adds a shared stop, a new MyCalendar for each
 * entry date, null attributes, and zero direction and transit flags.
 */
package de.talnolor.data.dummy;

import de.talnolor.data.Attribute;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.StationTableEntry;
import de.talnolor.data.Stop;

public class DummyStationTableEntry extends DummyJourney implements StationTableEntry {

	@Override
	public Stop getStop() {
		return DummyFactory.getDummyStop();
	}


	@Override
	public MyCalendar getEntryDate() {
		return new MyCalendar();
	}


	@Override
	public JourneyPropertyList<Attribute> getAttributes() {
		return null;
	}


	@Override
	public int getDirectionNumber() {
		return 0;
	}


	@Override
	public int getTransitFlags() {
		return 0;
	}


	@Override
	public boolean isImportantAttributeAvailable() {
		return false;
	}

}
