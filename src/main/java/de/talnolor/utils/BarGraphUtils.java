package de.talnolor.utils;

import de.talnolor.app.ConfigAccessor;
import de.talnolor.data.ConSection;
import de.talnolor.data.Connection;
import de.talnolor.data.ConnectionList;
import de.talnolor.data.ConnectionUtils;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Stop2;

/**
 * Some utility methods to calculate real times and delays of section
 * parts within a connection bar graph.
 *
 */
public class BarGraphUtils {

    /**
     * Returns the delay at the departure or arrival stop of the given section.
     * @param c
     * @param sectionIndex
     * @param currentSection true for the departure, false for the arrival
     * @return delay in minutes
     */
    public static int getConnectionDelay(Connection c, int sectionIndex, boolean currentSection) {
        ConSection section = c.getSection(sectionIndex);
        int planTime = currentSection ? section.getOrigin().getDepartureTime() : section.getDestination().getArrivalTime();
        int rtTime = getConnectionRealTime(c, sectionIndex, currentSection);
        // Without a real time, both arguments are the planned time.
        return ConnectionUtils.minutesBetween(rtTime, planTime);
    }

    /**
     * Returns the real time in the given section's start/dest stop.
     * @param c
     * @param sectionIndex
     * @param currentSection
     * @return
     */
    public static int getConnectionRealTime(Connection c, int sectionIndex, boolean currentSection) {
        ConSection section = c.getSection(sectionIndex);
        Stop2 stop = currentSection ? section.getOrigin() : section.getDestination();
        int rtTime = -1;
        // Real times are used only for connections marked IS_ALTERNATIVE; all others report
        // planned times.
        if (c.getAlternativeState() == TalnolorDataTypes.Alternatives.IS_ALTERNATIVE) {
            rtTime = currentSection ? stop.getRtDepartureTime() : stop.getRtArrivalTime();
        }
        // fall back to the planned time
        if (rtTime < 0) {
            rtTime = currentSection ? stop.getDepartureTime() : stop.getArrivalTime();
        }
        return rtTime;
    }

    /**
     * Returns 0 for an empty list, and negative durations never win over it.
     */
    public static int getMaxRealDuration(ConnectionList connections) {
        int maxDuration = 0;
        for (int i = 0; i < connections.getConnectionCount(); i++) {
            maxDuration = Math.max(maxDuration, BarGraphUtils.getRealConnectionDuration(connections.getConnection(i)));
        }
        return maxDuration;
    }

    /**
     * Returns the real time between the arrival of the given section and the departure of the next one.
     * @param connection
     * @param sectionIndex
     * @return
     */
    public static int getRealAvailableTransferTime(Connection connection, int sectionIndex) {
        // The last section has no following departure, so it has no transfer time.
        if (sectionIndex >= connection.getSectionCount() - 1) {
            return 0;
        }
        int availableTransferTime = ConnectionUtils.minutesBetween(
                BarGraphUtils.getConnectionRealTime(connection, sectionIndex + 1, true),
                BarGraphUtils.getConnectionRealTime(connection, sectionIndex, false));
        return availableTransferTime;
    }

    public static int getRealConSectionDuration(Connection c, int sectionIndex) {
        ConSection section = c.getSection(sectionIndex);
        int duration = section.getDuration();
        // -1 marks an unknown duration, which is counted as 0 minutes.
        if (duration == -1) {
            duration = 0;
        }
        int realTravelTimeIncldDelay = ConnectionUtils.toMinutes(duration)
                - getConnectionDelay(c, sectionIndex, true)		// first stop's departure delay
                + getConnectionDelay(c, sectionIndex, false);	// last stop's arrival delay
        return realTravelTimeIncldDelay;
    }

    /**
     * Computes the duration of a connection including delays
     * @param c
     * @return
     */
    public static int getRealConnectionDuration(Connection c) {
        return ConnectionUtils.toMinutes(c.getDuration())
                - getConnectionDelay(c,0,true)						// first stop's departure delay
                + getConnectionDelay(c, c.getSectionCount()-1, false);	// last stop's arrival delay
    }

    /**
     * Returns whether this section is visible in the bar graph.
     * @param connection Current connection
     * @param sectionIndex Current section
     * @return true if section is shown in bar graph, otherwise false
     */
    public static boolean isConSectionShownInBarGraph(Connection connection, int sectionIndex) {
        // Hidden sections are not shown.
        ConSection section = connection.getSection(sectionIndex);
        if (section.isHidden()) {
            return false;
        }

        // Only sections between the first and the last one are checked further.
        String signets = "";
        // The first and last sections skip the signet and duration checks and are shown unless
        // hidden.
        if (sectionIndex > 0 && sectionIndex < connection.getSectionCount() - 1) {
            // The signet is the short text of the section's product icon.
            signets = section.getIcon().getShortText();
            // The signet text itself may be null, hence both checks.
            if (ConfigAccessor.getInstance().getBoolean("OVERVIEW_BULLET_STYLE_SIGNETS_FOR_IV", false)
                    && signets != null && !"".equals(signets)) {
                // show sections with signets if configured
                return true;
            }
            // Thresholds are compared with section.getDuration() directly, not converted with
            // ConnectionUtils.toMinutes. With the default 0, only a negative duration, such as -1
            // for unknown, falls below the threshold.
            int walkDuration = ConfigAccessor.getInstance().getInt("OVERVIEW_WALK_MIN_DURATION_TO_SHOW", 0);
            int transferDuration = ConfigAccessor.getInstance().getInt("OVERVIEW_TRANSFER_MIN_DURATION_TO_SHOW", 0);
            // hide walk and transfer sections if they are shorter than the minimum duration
            if ((section.getType() == TalnolorDataTypes.ConSectionType.TRANSFER && section.getDuration() < transferDuration)
                    || (section.getType() == TalnolorDataTypes.ConSectionType.WALK && section.getDuration() < walkDuration)) {
                return false;
            }
        }
        return true;
    }
}
