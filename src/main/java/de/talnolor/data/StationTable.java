/*
 * Read-only view of a station board. It holds indexed entries counted by size, a departure-table
 * flag, its update time, an offline flag, a reference journey, messages, and the request
 * parameters and error behind it.
 */
package de.talnolor.data;

import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.stationtable.TalnolorStationTableRequestParams;

public interface StationTable extends MessageHolder {

    public MyCalendar getUpdateTime();

    public boolean isOffline();

    public Journey2 getReferenceJourney();

    public StationTableEntry get(int index);

    public int size();

    public boolean isDepartureTable();

    public RequestError getRequestError();

    public TalnolorStationTableRequestParams getRequestParams();

}
