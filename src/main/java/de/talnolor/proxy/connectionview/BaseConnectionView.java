/*
 * Base for views that show one connection inside a given layout: the constructor binds the
 * departure and arrival time views and the two walk-info texts from the parent, and subclasses
 * fill them in updateViews. The walk texts may be absent from a layout, so subclasses must
 * null-check them.
 */
package de.talnolor.proxy.connectionview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.data.Connection;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.ui.view.StopTimeView;

public abstract class BaseConnectionView {

    public Context context;

    public ViewGroup parent;
    public Connection connection;
    public ConnectionRequest request;

    public StopTimeView departureStopTime;
    public StopTimeView arrivalStopTime;
    public TextView walkStartText;
    public TextView walkEndText;

    public boolean showTimes = true;

    public BaseConnectionView(Context context, ViewGroup parent, Connection connection, ConnectionRequest request) {
        this.parent = parent;
        this.connection = connection;
        this.context = context;
        this.request = request;

        departureStopTime = parent.findViewById(R.id.stoptime_departure);
        arrivalStopTime = parent.findViewById(R.id.stoptime_arrival);

        walkStartText = parent.findViewById(R.id.text_connection_walk_infos_start);
        walkEndText = parent.findViewById(R.id.text_connection_walk_infos_end);
    }

    /**
     * Only stores the connection; callers must call updateViews themselves to redraw.
     */
    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    /**
     * Redraws immediately because the flag decides whether the walk texts are shown.
     */
    public void setShowTimes(boolean show) {
        showTimes = show;
        updateViews();
    }


    public abstract void updateViews();


}
