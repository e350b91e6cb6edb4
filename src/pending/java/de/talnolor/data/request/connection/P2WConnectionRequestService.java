/*
 * Serves connection searches from a timetable relation kept in history for the given request
 * params, with realtime data ignored. getState looks the relation up lazily and reports
 * REQUEST_SEARCHMODE_IMPOSSIBLE while none is found. search then runs a SearchJob on the job
 * processor that builds a plan from the relation data and stores the resulting holder in the
 * inherited result field. Scroll jobs move that same holder and are ignored until a search has
 * filled it, refreshes are answered with a cancel, and first/last searches throw.
 */
package de.talnolor.data.request.connection;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.Log;

import de.talnolor.data.Connection;
import de.talnolor.data.DataView;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.history.RelationHistoryItem;
import de.talnolor.data.history.Relations;
import de.talnolor.data.pln.TalnolorPlan;
import de.talnolor.data.pln.PlnConnectionHolder;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.RequestJob;
import de.talnolor.data.request.print2web.Relation;
import de.talnolor.net.RequestCallbackMainThreadHelper;

public class P2WConnectionRequestService extends ConnectionRequestService {

    private final TalnolorConnectionRequestParams params;
    /**
     * Stays null until Relations has an item for params; once found it is never looked up again.
     */
    private Relation relation;

    public P2WConnectionRequestService(TalnolorConnectionRequestParams params) {
        this.params = params;
        loadRelation();
    }

    /**
     * While no relation is found, every call repeats the lookup, so a relation added to history
     * later is picked up by the next getState.
     */
    private void loadRelation() {
        if (relation != null) {
            return;
        }

        RelationHistoryItem relationHistoryItem = null;
        if (params != null) {
            relationHistoryItem = Relations.getItem(params);
        }
        relation = (relationHistoryItem != null) ? relationHistoryItem.getRelation() : null;
    }

    @Override
    public RequestError getState() {
        loadRelation();
        // No detail object is attached to either error code.
        return new RequestError(relation != null ? RequestError.ErrorCode.NONE : RequestError.ErrorCode.REQUEST_SEARCHMODE_IMPOSSIBLE, null);
    }

    @Override
    public void search() {
        // A missing relation is reported as P2W_FAILED through the main-thread helper instead of
        // starting a job.
        if (getState().isFailure()) {
            RequestCallbackMainThreadHelper.onError(new ConnectionSearchCallback(), new RequestError(RequestError.ErrorCode.P2W_FAILED, null));
            return;
        }
        getJobProcessor().execute(new SearchJob());
    }

    @Override
    public void refreshConnection(Connection con) {
        // Refreshing is not supported; callers get a cancel notification instead of a result.
        RequestCallbackMainThreadHelper.onCancel(new ForwardingRequestCallback());
    }

    @Override
    public void refreshConnection(Connection con, MyCalendar date) {
        RequestCallbackMainThreadHelper.onCancel(new ForwardingRequestCallback());
    }

    @Override
    public void refreshConnection(@NonNull Connection con, @Nullable MyCalendar date, @Nullable DataView dataView) {
        // warn in log if refreshConnection cannot be called
        Log.e("NotYetImplemented", "refreshConnection(Connection, MyCalendar, DataView)" +
                " not yet implemented for this ConnectionRequestService-implementation!" +
                " Instead executing refreshConnection(Connection, MyCalendar).");
        refreshConnection(con, date);
    }

    @Override
    public void refreshAll() {
        RequestCallbackMainThreadHelper.onCancel(new ForwardingRequestCallback());
    }

    @Override
    public void scrollUp() {
        // result is set only by a completed SearchJob, so scrolling before the first search does
        // nothing.
        if (result == null) {
            return;
        }
        getJobProcessor().execute(new ScrollJob(false));
    }

    @Override
    public void scrollDown() {
        if (result == null) {
            return;
        }
        getJobProcessor().execute(new ScrollJob(true));
    }

    class SearchJob extends RequestJob {
        private ConnectionSearchCallback callback = new ConnectionSearchCallback();

        private SearchJob() {
        }

        @Override
        public Object doRequest() throws Exception {
            // Runs on the job processor; dispatchCancel builds the plan and performs the search.
            return dispatchCancel();
        }

        @Override
        public void onResult(Object result) {
            PlnConnectionHolder connections = (PlnConnectionHolder) result;
            deliverResult(connections);
        }

        @Override
        public void onPreExecute() {
            callback.notifyActionStart();
        }

        @Override
        public void onError(Exception exception) {
            // Any exception from the search is reported as P2W_FAILED; the exception itself is not
            // passed on.
            callback.onError(new RequestError(RequestError.ErrorCode.P2W_FAILED, null));
        }

        protected PlnConnectionHolder dispatchCancel() throws Exception {
            // relation is non-null here because search checked getState before executing; the
            // holder searches from the date in params.
            TalnolorPlan plan = new TalnolorPlan(relation.getData());
            plan.setIgnoreRealtime(true);
            PlnConnectionHolder holder = new PlnConnectionHolder(params, plan, true);
            holder.search(params.getDate());
            return holder;
        }

        protected void deliverResult(PlnConnectionHolder connections) {
            // Stores the holder in the service-wide result so that later ScrollJobs can reuse it.
            P2WConnectionRequestService.this.result = connections;
            callback.onRequestComplete();
        }
    }

    class ScrollJob extends RequestJob {
        private ConnectionSearchCallback callback;
        boolean forward;

        public ScrollJob(boolean forward) {
            this.forward = forward;
            callback = new ConnectionScrollCallback(forward);
        }

        @Override
        public Object doRequest() {
            return dispatchCancel();
        }

        @Override
        public void onResult(Object result) {
            PlnConnectionHolder connections = (PlnConnectionHolder) result;
            deliverResult(connections);
        }

        @Override
        public void onPreExecute() {
            callback.notifyActionStart();
        }

        protected PlnConnectionHolder dispatchCancel() {
            // Scrolls the shared holder in place by 3 in the chosen direction and returns the same
            // instance; scrollDown passes forward as true.
            PlnConnectionHolder holder = (PlnConnectionHolder) P2WConnectionRequestService.this.result;
            holder.scroll(forward, 3);
            return holder;
        }

        protected void deliverResult(PlnConnectionHolder connections) {
            // Nothing new is stored because the holder was changed in place.
            callback.onRequestComplete();
        }
    }

    @Override
    public void searchFirst() {
        // Both first and last searches throw, so callers must not use them with this service.
        throw new UnsupportedOperationException("Search first connection not implemented.");
    }

    @Override
    public void searchLast() {
        throw new UnsupportedOperationException("Search last connection not implemented.");
    }

}
