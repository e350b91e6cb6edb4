/*
 * Fills the base connection views from the connection's origin and destination stops, hiding the
 * departure time while the request has a journey set. It also shows walk-info texts when the
 * connection begins or ends with sections outside the first and last stop indexes, and it widens
 * the time views in 12-hour mode to make room for the AM/PM marker.
 */
package de.talnolor.proxy.connectionview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.data.Connection;
import de.talnolor.data.ConnectionUtils;
import de.talnolor.data.Stop2;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.utils.StringUtils;

public class ExtendedConnectionView extends BaseConnectionView {

    public final boolean compact;

    public ExtendedConnectionView(Context context, ViewGroup parent, Connection connection, ConnectionRequest request, boolean useCompactStyle) {
        super(context, parent, connection, request);

        this.compact = useCompactStyle;
    }

    @Override
    public void updateViews() {
        // Holds the first and last stop section indexes; it may be null, in which case both walk
        // texts are hidden.
        int[] needsWalk = ConnectionUtils.firstAndLastStopIndexes(connection);


        Stop2 lastStop = connection.getDestination();
        Stop2 firstStop = connection.getOrigin();

        // the departure time is hidden while the request has a journey set
        if (request != null && request.getJourney() != null) {
            // INVISIBLE rather than GONE keeps the slot's width so the rest of the row does not
            // shift.
            departureStopTime.setVisibility(View.INVISIBLE);
        } else {
            departureStopTime.setVisibility(View.VISIBLE);
            if (!AppConfig.getInstance2().is24HourTime()) {
                // Only in 12-hour mode, where the AM/PM suffix needs the wider minimum width from
                // the dimension resource.
                departureStopTime.setMinWidth((int) context.getResources().getDimension(R.dimen.haf_time_am_pm_width));
            }
            departureStopTime.setStop(firstStop, true);
        }

        if (!AppConfig.getInstance2().is24HourTime()) {
            arrivalStopTime.setMinWidth((int) context.getResources().getDimension(R.dimen.haf_time_am_pm_width));
        }
        arrivalStopTime.setStop(lastStop, false);

        /*
         * add infos about departure-walk at the first station
         */
        if (showTimes && walkStartText != null && needsWalk != null && needsWalk[0] != 0) {
            walkStartText.setText(ConnectionDepartureText
                    .buildDepartureText(context, connection, needsWalk[0], compact));
            walkStartText.setVisibility(View.VISIBLE);
        } else {
            if (walkStartText != null) {
                walkStartText.setVisibility(View.GONE);
            }
        }

        /*
         * add infos about arrival-time at the last station
         */
        if (showTimes && walkEndText != null && needsWalk != null && needsWalk[1] != connection.getSectionCount() - 1) {
            int walkDepTime = connection.getSection(needsWalk[1]).getDestination().getArrivalTime();
            walkEndText.setText(StringUtils.getStopTime(context, walkDepTime, false));
            walkEndText.setVisibility(View.VISIBLE);
        } else {
            if (walkEndText != null) {
                walkEndText.setVisibility(View.GONE);
            }
        }

    }

}
