/*
 * Station table with a single entry: size is 1 and get returns the shared DummyStationTableEntry.
 * The request, update time and reference journey are null, and the message list is empty through
 * DummyMessageHolder.
 */
package de.talnolor.data.dummy;

import de.talnolor.data.Journey;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.StationTable;
import de.talnolor.data.StationTableEntry;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.stationtable.TalnolorStationTableRequestParams;

public class DummyStationTable extends DummyMessageHolder implements StationTable {

	@Override
	public StationTableEntry get(int i) {
		return DummyFactory.getDummyStationTableEntry();
	}


	@Override
	public Journey getReferenceJourney() {
		return null;
	}


	@Override
	public RequestError getRequestError() {
		return null;
	}


	@Override
	public TalnolorStationTableRequestParams getRequestParams() {
		return null;
	}


	@Override
	public MyCalendar getUpdateTime() {
		return null;
	}


	@Override
	public boolean isDepartureTable() {
		return false;
	}


	@Override
	public boolean isOffline() {
		return false;
	}


	@Override
	public int size() {
		return 1;
	}

}
