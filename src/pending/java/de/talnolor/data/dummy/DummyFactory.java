/*
 * Keeps one shared instance of each dummy type, created when the class is initialised, and hands
 * out that same object on every call. Dummy classes fetch their related objects from here, for
 * example a connection's stops and sections, or a station table's entry. As a result every caller
 * sees the same objects, and any state a dummy held would be visible to all of them. Every getter
 * except getDummyConnection returns the concrete dummy type.
 */
package de.talnolor.data.dummy;

import de.talnolor.data.Connection;

public class DummyFactory {

	private static DummyConnection dummyConnection = new DummyConnection();
	private static DummyConSection dummyConSection = new DummyConSection();
	private static DummyIVConSection dummyIVConSection = new DummyIVConSection();
	private static DummyJourney dummyJourney = new DummyJourney();
	private static DummyJourneyConSection dummyJourneyConSection = new DummyJourneyConSection();
	private static DummyJourneyPropertyList dummyJourneyPropertyList = new DummyJourneyPropertyList();
	private static DummyMessageHolder dummyMessageHolder = new DummyMessageHolder();
	private static DummyStationTable dummyStationTable = new DummyStationTable();
	private static DummyStationTableEntry dummyStationTableEntry = new DummyStationTableEntry();
	private static DummyStop dummyStop = new DummyStop();


	/**
	 * Declared as Connection, so callers get only the interface view of the shared
	 * DummyConnection.
	 */
	public static Connection getDummyConnection() {
		return dummyConnection;
	}


	public static DummyConSection getDummyConSection() {
		return dummyConSection;
	}


	public static DummyIVConSection getDummyIVConSection() {
		return dummyIVConSection;
	}


	public static DummyJourney getDummyJourney() {
		return dummyJourney;
	}


	public static DummyJourneyConSection getDummyJourneyConSection() {
		return dummyJourneyConSection;
	}


	public static DummyJourneyPropertyList getDummyJourneyPropertyList() {
		return dummyJourneyPropertyList;
	}


	public static DummyMessageHolder getDummyMessageHolder() {
		return dummyMessageHolder;
	}


	public static DummyStationTable getDummyStationTable() {
		return dummyStationTable;
	}


	public static DummyStationTableEntry getDummyStationTableEntry() {
		return dummyStationTableEntry;
	}


	public static DummyStop getDummyStop() {
		return dummyStop;
	}

}
