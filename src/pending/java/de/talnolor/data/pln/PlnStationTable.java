/*
 * Presents a departure or arrival board read from an offline plan. The constructor builds a
 * ConnectionList in mode 2 for departures or 4 for arrivals and runs its search for the requested
 * date once; size and get then just delegate to that list. The board carries no messages,
 * reference journey or request error, always reports itself offline, and takes its update time
 * from the plan's creation value.
 */
package de.talnolor.data.pln;

import de.talnolor.data.Journey;
import de.talnolor.data.Message;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.StationTable;
import de.talnolor.data.StationTableEntry;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.stationtable.TalnolorStationTableRequestParams;

/**
 * Implementation of a station table for the Talnolor plan format.
 *
 * @see TalnolorPlan
 */
public class PlnStationTable implements StationTable {

    private TalnolorStationTableRequestParams requestParams;
    private TalnolorPlan plan;
    private ConnectionList connections;

    public PlnStationTable(TalnolorStationTableRequestParams requestParams, TalnolorPlan plan) {
        this.requestParams = requestParams;
        this.plan = plan;

        // search mode: 2 for departures, 4 for arrivals
        if (requestParams.isDepart()) {
            connections = new ConnectionList(this.plan, 2);
        } else {
            connections = new ConnectionList(this.plan, 4);
        }
        // Runs the search eagerly, so the list is filled before any caller can reach size or get,
        // which both depend on the search having run.
        connections.searchConnections(requestParams.getDate());
    }

    @Override
    public TalnolorStationTableRequestParams getRequestParams() {
        return requestParams;
    }

    @Override
    public Message getMessage(int idx) {
        return null;
    }

    @Override
    public int getMessageCount() {
        return 0;
    }

    @Override
    public Journey getReferenceJourney() {
        return null;
    }

    @Override
    public boolean isDepartureTable() {
        return requestParams.isDepart();
    }

    @Override
    public int size() {
        return connections.getNumberOfConnections();
    }

    @Override
    public StationTableEntry get(int index) {
        return connections.getStEntry(index);
    }

    @Override
    public MyCalendar getUpdateTime() {
        // Reports when the plan was created rather than any live update time, since the board is
        // built only from plan data.
        return MyCalendar.convIntDateToMyCalendar(plan.getCreated());
    }

    @Override
    public RequestError getRequestError() {
        return null;
    }

    @Override
    public boolean isOffline() {
        return true;
    }
}
