package de.talnolor.ui.viewmodel;

import androidx.annotation.NonNull;
import android.text.Spannable;

import de.talnolor.data.ConSection;
import de.talnolor.data.Connection;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.JourneyConSection;
import de.talnolor.data.Stop;
import de.talnolor.formatter.ConnectionViewModelFormatter;
import de.talnolor.proguard.KeepViewModel;

/**
 * Class used to bind {@link Connection Connections} to a (recycler) view.
 */
@KeepViewModel
public class ConnectionViewModel {

    /**
     * Departure and arrival stops are resolved once in the constructor, so later changes to the
     * connection's sections are not reflected.
     */
    private final Connection connection;

    private final Stop departureStop, arrivalStop;
    private final ConnectionViewModelFormatter formatter;
    private OnItemClickListener onItemClickListener;

    public ConnectionViewModel(@NonNull ConnectionViewModelFormatter formatter, @NonNull Connection connection) {
        this.connection = connection;
        this.formatter = formatter;
        // Both finders read connection, so it must be assigned before these calls.
        departureStop = findDepartureStop();
        arrivalStop = findArrivalStop();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public Connection getConnection() {
        return connection;
    }

    /**
     * @return The departure stop time and existing rt times.
     */
    public Spannable getDepartureTime() {
        return formatter.getStopTime(departureStop, true, isCancelled());
    }

    /**
     * @return The departure stop of the first journey section in the connection. If there is none,
     * the connection departure stop is returned.
     */
    private Stop findDepartureStop() {
        // Skips leading sections that are not journey sections. Falls back to the connection's own
        // departure stop when no section is a JourneyConSection.
        for (int i = 0; i < connection.getSectionCount(); i++) {
            final ConSection conSection = connection.getSection(i);
            if (conSection instanceof JourneyConSection) {
                return conSection.getDepartureStop();
            }
        }
        return connection.getDepartureStop();
    }

    /**
     * @return The arrival stop time and existing rt times.
     */
    public Spannable getArrivalTime() {
        return formatter.getStopTime(arrivalStop, false, isCancelled());
    }

    /**
     * @return The connection arrival stop.
     */
    private Stop findArrivalStop() {
        // Unlike the departure, the arrival is not narrowed to a journey section.
        return connection.getArrivalStop();
    }

    /**
     * @return The departure stop time and existing rt times as separate {@link Spannable}.
     */
    public Spannable getDepartureRtText() {
        return formatter.getRtText(departureStop, true, isCancelled(), true);
    }

    /**
     * @return The arrival stop time and existing rt times as separate {@link Spannable}.
     */
    public Spannable getArrivalRtText() {
        return formatter.getRtText(arrivalStop, false, false, false);
    }

    private boolean isCancelled() {
        return connection.getProblemState() == TalnolorDataTypes.ProblemState.CANCEL;
    }

    /**
     * A cancelled connection shows the departure rt field even when no rt times exist.
     */
    public boolean isDepartureRtVisible() {
        return isCancelled() ||
                hasRealtimeTimes(departureStop, true);
    }

    public boolean isArrivalRtVisible() {
        return hasRealtimeTimes(arrivalStop, false);
    }

    /**
     * @return Whether the given stop has both a planned and an rt time for departure or arrival respectively.
     */
    private boolean hasRealtimeTimes(Stop stop, boolean departure) {
        // A time below 0 counts as absent, so both must be >= 0. For example, planned 600 with rt
        // -1 gives false.
        final int time = departure ? stop.getDepartureTime() : stop.getArrivalTime();
        final int rtTime = departure ? stop.getRtDepartureTime() : stop.getRtArrivalTime();
        return time >= 0 && rtTime >= 0;
    }

    /**
     * @return The departure stop name as {@link  Spannable}
     */
    public Spannable getFromDepartureStopText() {
        return formatter.getFromStopText(departureStop, isCancelled());
    }

    public interface OnItemClickListener {
        void onItemClick(Connection connection);
    }

    /**
     * Does nothing when no listener is set.
     */
    public void onItemClick() {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(connection);
        }
    }
}
