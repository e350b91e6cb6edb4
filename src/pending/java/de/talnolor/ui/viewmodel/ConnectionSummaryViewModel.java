/*
 * Formats spannable summary texts for a Connection. Two stops are fixed at construction. The
 * display stop is the departure stop of the first public-transport section, or the destination if
 * there is none, and the full stop is the origin. The getters pass one of these stops to the
 * SpannableFormatter, most with a cancellation flag taken from the connection's problem state.
 */
package de.talnolor.ui.viewmodel;

import android.text.Spannable;

import de.talnolor.data.Connection;
import de.talnolor.data.ConSection;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Stop;
import de.talnolor.formatter.SpannableFormatter;

public class ConnectionSummaryViewModel {

    public final SpannableFormatter formatter;
    public final Connection connection;
    public final Stop displaySection;
    public final Stop fullSection;

    public ConnectionSummaryViewModel(SpannableFormatter formatter, Connection connection) {
        this.connection = connection;
        this.formatter = formatter;
        // connection must be assigned first, because both finders read it.
        this.displaySection = findDisplaySection();
        this.fullSection = findFullSection();
    }

    public Spannable getSummary() {
        return formatter.formatWithFlags(fullSection, false, false, false);
    }

    public Spannable getDetails() {
        return formatter.formatWithOptions(fullSection, false, isCancelled());
    }

    public Connection getConnection() {
        return connection;
    }

    public Spannable getDisplaySectionDetails() {
        return formatter.formatWithFlags(displaySection, true, isCancelled(), true);
    }

    public final Stop findDisplaySection() {
        // Sections are scanned in order and the first public-transport one wins, so earlier
        // non-public-transport sections are skipped.
        for (ConSection section : connection.getSections()) {
            if (section.isPublicTransport()) {
                return section.getDepartureStop();
            }
        }
        return connection.getDestination();
    }

    public final Stop findFullSection() {
        return connection.getOrigin();
    }

    public Spannable getSectionDetails() {
        return formatter.formatWithOptions(displaySection, true, isCancelled());
    }

    public Spannable getShortText() {
        return formatter.formatLong(displaySection, isCancelled());
    }

    public boolean hasFullSection() {
        return hasValidTimes(fullSection, false);
    }

    public final boolean isCancelled() {
        return connection.getProblemState() == TalnolorDataTypes.ProblemState.CANCEL;
    }

    public boolean hasDisplaySection() {
        // A cancelled connection counts as having a display section even without valid times.
        return isCancelled() || hasValidTimes(displaySection, true);
    }

    public final boolean hasValidTimes(Stop section, boolean departure) {
        int time = departure ? section.getDepartureTime() : section.getArrivalTime();
        int rtTime = departure ? section.getRtDepartureTime() : section.getRtArrivalTime();
        // Negative times count as missing, so both the planned and the real-time value must be
        // non-negative; for example, planned 600 with real-time -1 gives false.
        return time >= 0 && rtTime >= 0;
    }

}
