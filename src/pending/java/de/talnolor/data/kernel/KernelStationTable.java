package de.talnolor.data.kernel;

import android.util.Log;

import de.talnolor.data.Journey;
import de.talnolor.data.Message;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.StationTable;
import de.talnolor.data.StationTableEntry;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.stationtable.TalnolorStationTableRequestParams;
import de.talnolor.jni.HLibStationBoardResult;

import java.util.LinkedList;
import java.util.List;

/**
 * Implements the StationTable data object for the kernel search.
 */
public class KernelStationTable implements StationTable {

    private TalnolorStationTableRequestParams requestParams; // the request parameters
    private List<StationTableEntry> entries = new LinkedList<>(); // the station table entries

    public KernelStationTable(TalnolorStationTableRequestParams requestParams, HLibStationBoardResult result) {
        this.requestParams = requestParams;

        // Arrival tables for a given train are read from the last result backwards.
        boolean isReverse = (requestParams.getTrainId() != null) && (!requestParams.isDepart());
        // Example with 5 entries in reverse: first = 4, end = -1, inc = -1, so indices 4, 3, 2, 1,
        // 0 are visited.
        int first = isReverse ? result.getNrOfEntries() - 1 : 0;
        int end = isReverse ? -1 : result.getNrOfEntries();
        int inc = isReverse ? -1 : 1;

        // at most 50 entries are kept
        for(int i = first; (i != end) && (entries.size() < 50); i += inc) {
            KernelStationTableEntry entry = new KernelStationTableEntry(this, result, i);

            // check whether the entry is an optimal route result
            if ((entry.getTransitFlags() & 0x0f) != 0) {
                // Dropped entries are only logged and do not count toward the 50-entry cap.
                Log.d("KernelStationTable", "removing non-optimal entry "+i+": "+entry.getName());
            } else {
                if (isReverse) {
                    // Prepending undoes the backward walk, so the list stays in result order.
                    // Because of the cap, reverse tables keep the last 50 accepted entries instead
                    // of the first 50.
                    entries.add(0, entry);
                } else {
                    entries.add(entry);
                }
            }
        }
    }

    @Override
    public TalnolorStationTableRequestParams getRequestParams() {
        return requestParams;
    }

    @Override
    public boolean isDepartureTable() {
        return requestParams.isDepart();
    }

    @Override
    public int size() {
        return entries.size();
    }

    @Override
    public StationTableEntry get(int index) {
        return entries.get(index);
    }

    @Override
    public boolean isOffline() {
        // Data is not loaded from server and thus always offline.
        return true;
    }

    @Override
    public Message getMessage(int index) {
        // Kernel station tables currently have no messages.
        return null;
    }

    @Override
    public int getMessageCount() {
        // Kernel station tables currently have no messages.
        return 0;
    }

    @Override
    public Journey getReferenceJourney() {
        // The kernel searches do not load a reference journey.
        return null;
    }

    @Override
    public MyCalendar getUpdateTime() {
        // Kernel requests have no update time.
        return null;
    }

    @Override
    public RequestError getRequestError() {
        // No request error is ever reported.
        return null;
    }

}
