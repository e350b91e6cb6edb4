/*
 * Wraps one TakeMeThere item together with the first connection found from a given origin to the
 * item's location, and fetches that connection on demand. loadResult builds a request for one
 * connection and hands it to a service from the factory. It attaches an inner listener that stores
 * the outcome in result, notifies the caller's DataChangedListener and clears requestRunning. The
 * requestRunning flag is shared by the outer object and that listener, and it keeps a second
 * request from starting while one is still outstanding.
 */
package de.talnolor.data.takemethere;

import android.content.Context;

import de.talnolor.app.InternetException;
import de.talnolor.data.Connection;
import de.talnolor.data.ConnectionHolder;
import de.talnolor.data.Location;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.connection.ConnectionRequestListener;
import de.talnolor.data.request.connection.ConnectionRequestService;
import de.talnolor.data.request.connection.ConnectionRequestServiceFactory;
import de.talnolor.data.request.connection.DefaultConnectionRequestListener;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;

/**
 * entspricht einem log. TakeMeThere Item inkl. dessen Ergebnis (wenn noch keins
 * vorliegt wird es entsprechend angefragt)
 */
public class TakeMeThereResultItem {

    /**
     * May be null, in which case loadResult does nothing.
     */
    private TakeMeThereItem item;
    /**
     * Stays null until a search delivers at least one connection, and goes back to null on any
     * error or on an empty reply.
     */
    private Connection result;
    private boolean requestRunning;

    public TakeMeThereResultItem(TakeMeThereItem item) {
        this.item = item;
    }

    public void loadResult(Context context, DataChangedListener resultChangedListener, Location origin) {

        // Calls made while a request is outstanding, or made without an item, are ignored and
        // trigger no callback.
        if (item != null && !requestRunning) {

            requestRunning = true;
            if (resultChangedListener != null) {
                resultChangedListener.onDataChanging(this);
            }

            // Asks for zero earlier and one later connection from origin to the item's location,
            // with polyline and pass list turned off, so the request is for a single next
            // connection.
            TalnolorConnectionRequestParams params = new TalnolorConnectionRequestParams(origin, item.getLocation(), null);
            params.setNumberConnectionsBack(0);
            params.setNumberConnectionsForward(1);
            params.setGetPolyline(false);
            params.setGetPasslist(false);

            ConnectionRequestService service = ConnectionRequestServiceFactory.createService(context, params);

            if (service != null) {
                service.addRequestListener(new ResultRequestListener(resultChangedListener));
                service.search();
            } else if (resultChangedListener != null) {
                resultChangedListener.onDataChanged(this);
            }

        }

    }

    public boolean hasResult() {
        return result != null;
    }

    public Connection getResult() {
        return result;
    }

    public TakeMeThereItem getItem() {
        return item;
    }

    @SuppressWarnings("WeakerAccess")
    class ResultRequestListener extends DefaultConnectionRequestListener {

        private DataChangedListener listener;

        ResultRequestListener(DataChangedListener listener) {
            this.listener = listener;
        }

        @Override
        public void onError(RequestError error) {
            result = null;
            if (listener != null) {
                listener.onDataChanged(TakeMeThereResultItem.this);
            }
            requestRunning = false;
        }

        @Override
        public void onInternetException(InternetException exception) {
            result = null;
            if (listener != null) {
                listener.onDataChanged(TakeMeThereResultItem.this);
            }
            requestRunning = false;
        }

        @Override
        public void onConnectionsChanged(ConnectionRequestListener.ConnectionRequestAction action, ConnectionHolder holder) {

            // Only the first connection is kept: with three connections in the holder, result
            // becomes connection 0, while a null or empty holder clears it.
            if (holder != null && holder.getConnectionCount() >= 1) {
                result = holder.getConnection(0);
            } else {
                result = null;
            }

            if (listener != null) {
                listener.onDataChanged(TakeMeThereResultItem.this);
            }

            // Cleared only after notifying, so a loadResult call made from inside onDataChanged is
            // still ignored.
            requestRunning = false;

        }
    }

    /**
     * onDataChanging fires before a request starts, and onDataChanged follows every outcome,
     * including errors and an empty reply.
     */
    public interface DataChangedListener {

        void onDataChanged(TakeMeThereResultItem result);

        void onDataChanging(TakeMeThereResultItem result);
    }

}
