/*
 * Runs station-table searches as jobs on the job processor inherited from RequestService and sends
 * the results to the registered listeners. search clears the shared result and runs a fresh job.
 * scrollDown keeps the previous table, moves the request date to one minute after its last entry
 * and runs a follow-up job. Subclasses build the jobs and can block a request through initRequest.
 * The inner callbacks report completion to listeners under the service's lock, choosing the search
 * or scroll-down event by a flag fixed at construction.
 */
package de.talnolor.data.request.stationtable;

import androidx.annotation.NonNull;

import de.talnolor.data.MyCalendar;
import de.talnolor.data.StationTable;
import de.talnolor.data.StationTableEntry;
import de.talnolor.data.request.CancelableTask;
import de.talnolor.data.request.RequestService;

import java.util.ArrayList;

public abstract class StationTableRequestService extends RequestService<StationTableRequestListener> {

    /**
     * Table that StationTableRequestCallback reports on completion; search sets it to null before
     * its job runs.
     */
    protected StationTable result;
    protected TalnolorStationTableRequestParams requestParams;

    public StationTableRequestService(final TalnolorStationTableRequestParams requestParams) {
        this.requestParams = requestParams;
    }

    public void search() {
        if (!initRequest()) {
            return;
        }
        result = null;
        getJobProcessor().execute(createSearchJob(false));
    }

    public void scrollUp() {
        throw new UnsupportedOperationException(
                "Backwards scrolling is not implemented yet!");
    }

    public void scrollDown() {
        // Without a non-empty previous table there is no last entry to continue from, so the call
        // does nothing.
        if (result != null && result.size() != 0) {
            if (!initRequest()) {
                return;
            }
            StationTableEntry lastEntry = result.get(result.size() - 1);
            // Uses the departure time for departure tables and the arrival time otherwise, on the
            // last entry's day.
            MyCalendar date = new MyCalendar(lastEntry.getEntryDate()
                    .getDaysInt(), result.isDepartureTable() ? lastEntry
                    .getStop().getDepartureTime() : lastEntry.getStop()
                    .getArrivalTime());

            // Adds one minute, e.g. a last entry at 14:05 gives a request time of 14:06, so the
            // next page starts after that entry.
            date.setTimeInMillis(date.getTimeInMillis() + 60 * 1000);

            requestParams.setDate(date);
            getJobProcessor().execute(createSearchJob(true));
        }
    }

    /**
     * The default lets every request through; returning false makes search and scrollDown return
     * without running a job.
     */
    protected boolean initRequest() {
        return true;
    }

    @NonNull
    protected abstract CancelableTask createSearchJob(boolean scrollDown);

    public class ForwardingStationTableRequestCallback extends ForwardingRequestCallback implements
            StationTableRequestListener {

        protected ForwardingStationTableRequestCallback() {
            super();
        }

        @Override
        public void onSearchComplete(final StationTable result) {
            // Locks on the outer service and iterates over a copy, so a listener that adds or
            // removes listeners does not disturb the loop; inactive callbacks drop the event.
            synchronized (StationTableRequestService.this) {
                if (!isActive()) {
                    return;
                }
                for (StationTableRequestListener listener : new ArrayList<>(listeners)) {
                    listener.onSearchComplete(result);
                }
            }
        }

        @Override
        public void onScrollUpComplete(final StationTable result) {
            synchronized (StationTableRequestService.this) {
                if (!isActive()) {
                    return;
                }
                for (StationTableRequestListener listener : new ArrayList<>(listeners)) {
                    listener.onScrollUpComplete(result);
                }
            }
        }

        @Override
        public void onScrollDownComplete(final StationTable result) {
            synchronized (StationTableRequestService.this) {
                if (!isActive()) {
                    return;
                }
                for (StationTableRequestListener listener : new ArrayList<>(listeners)) {
                    listener.onScrollDownComplete(result);
                }
            }
        }
    }

    public class StationTableRequestCallback extends ForwardingStationTableRequestCallback {

        protected boolean scrollingDown;

        public StationTableRequestCallback(boolean scrollingDown) {
            this.scrollingDown = scrollingDown;
        }

        /**
         * Sends the shared result as a scroll-down or search event before the base completion
         * handling runs.
         */
        @Override
        public void onRequestComplete() {
            if (scrollingDown) {
                onScrollDownComplete(StationTableRequestService.this.result);
            } else {
                onSearchComplete(StationTableRequestService.this.result);
            }
            super.onRequestComplete();
        }
    }
}
