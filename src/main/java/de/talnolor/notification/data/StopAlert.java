/*
 * Describes one scheduled stop alert: when it fires and the short and long texts to show. The main
 * constructor derives the fields from a connection section index, choosing realtime or scheduled
 * times and formatting texts from string resources. serialize writes twelve fields joined by
 * "#=#", and the String constructor reads them back at the same indices. getTriggerTime subtracts
 * the lead time from the alert time to give the moment the alert should fire.
 */
package de.talnolor.notification.data;

import android.content.Context;

import de.talnolor.android.R;
import de.talnolor.data.ConSection;
import de.talnolor.data.Connection;
import de.talnolor.data.ConnectionUtils;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.JourneyConSection;
import de.talnolor.data.Platform;
import de.talnolor.data.Stop2;
import de.talnolor.utils.RealtimeFormatter;
import de.talnolor.utils.StringUtils;

/**
 * stores settings which are used for building and configuring notifications.
 */

public class StopAlert {

    /**
     * Departure or arrival time at the section stop this alert is about; it uses realtime when
     * that is both available and requested.
     */
    public DateTimeValue alertTime;
    public boolean departure;
    public boolean firstInSection;
    public boolean sectionStart;
    public int leadMinutes;
    public int stopIndex;
    public String journeyName;
    public AlertSettings.AlertType alertType;
    public boolean enabled;
    /**
     * For either kind of alert, arrivalText holds the short text and departureText the long text,
     * so getText(true) returns departureText.
     */
    public String arrivalText;
    public String departureText;
    public String journeyId;

    /**
     * stopIndex is a section index. When it is not below the section count, nothing is assigned,
     * every field keeps its Java default, and serialize later throws because arrivalText is null.
     */
    public StopAlert(Context context, Connection connection, int stopIndex, boolean departure,
                     int leadMinutes, boolean sectionStart, boolean enabled, boolean isRTInformationAvailable,
                     boolean isJourneyInformationAvailable, boolean isGeoInformationAvailable,
                     AlertSettings.AlertType alertType) {

        if (connection.getSectionCount() > stopIndex) {
            ConSection section = connection.getSection(stopIndex);

            this.departure = departure;
            this.leadMinutes = leadMinutes;
            // True only when this section index equals the index ConnectionUtils.firstStopIndex
            // reports for the connection.
            this.firstInSection = ConnectionUtils.firstStopIndex(connection) == stopIndex;
            this.stopIndex = stopIndex;
            this.sectionStart = sectionStart;
            // journeyName comes from the connection's reconstruction key and journeyId from its
            // checksum, so all alerts for the same connection share both.
            this.journeyName = connection.getReconstructionKey();
            this.journeyId = connection.getChecksum();
            this.enabled = enabled;
            this.alertType = alertType;

            if (departure) {
                alertTime = getAlertTime(connection, section, true, isRTInformationAvailable);
                // For departures, the journey-information flag is the value that selects the
                // wording in buildDepartureText.
                arrivalText = buildDepartureText(context, false, isJourneyInformationAvailable, connection, stopIndex, leadMinutes);
                departureText = buildDepartureText(context, true, isJourneyInformationAvailable, connection, stopIndex, leadMinutes);
            } else {
                alertTime = getAlertTime(connection, section, false, isRTInformationAvailable);
                // For arrivals, the geo-information flag selects the last-arrival wording instead
                // of the plain one.
                arrivalText = buildArrivalText(context, false, isGeoInformationAvailable, connection, stopIndex, leadMinutes);
                departureText = buildArrivalText(context, true, isGeoInformationAvailable, connection, stopIndex, leadMinutes);
            }

        }
    }

    /**
     * Uses the section origin's departure or the destination's arrival. The realtime value wins
     * only when realtime is requested and the value is non-negative, with a negative value
     * counting as absent. The date is always the connection's departure date, for arrival times
     * too.
     */
    public static DateTimeValue getAlertTime(Connection connection, ConSection section, boolean aboutDeparture, boolean realtime) {
        DateTimeValue time;
        if (aboutDeparture) {
            Stop2 stop = section.getOrigin();
            if (stop.getRtDepartureTime() >= 0 && realtime) {
                time = connection.getDepartureDate().withTime(stop.getRtDepartureTime());
            } else {
                time = connection.getDepartureDate().withTime(stop.getDepartureTime());
            }
        } else {
            Stop2 stop = section.getDestination();
            if (stop.getRtArrivalTime() >= 0 && realtime) {
                time = connection.getDepartureDate().withTime(stop.getRtArrivalTime());
            } else {
                time = connection.getDepartureDate().withTime(stop.getArrivalTime());
            }
        }
        return time;
    }


    /**
     * Formats the arrival at the section's destination. When a later journey section exists, it
     * also formats that section's name, departure time, journey destination and a different-stop
     * note; without one, those parts stay empty strings. All seven values are passed in a fixed
     * order, and each resource uses the ones its pattern refers to.
     */
    public final String buildArrivalText(Context context, boolean longText, boolean isGeoInformationAvailable, Connection connection, int stopIndex, int leadMinutes) {
        Stop2 currentJourneyStop = connection.getSection(stopIndex).getDestination();
        String currentJourneyTime = formatTimeWithDelay(context, connection.getDepartureDate().daysSinceBase(),
                currentJourneyStop.getRtArrivalTime(),
                currentJourneyStop.getArrivalTime(),
                currentJourneyStop.getHasArrivalApproxDelay(),
                currentJourneyStop.getArrivalPlatform(),
                longText);
        String currentStopName = currentJourneyStop.getLocation().getName();

        String nextJourneyName = "";
        String nextJourneyArrivalOnly = "";
        String nextDepartureString = "";
        String differentStopName = "";

        JourneyConSection nextJourney = findNextStop(connection, stopIndex);

        if (nextJourney != null) {

            nextJourneyName = nextJourney.getName();

            Stop2 nextJourneyStop = nextJourney.getOrigin();
            nextJourneyArrivalOnly = formatTimeWithDelay(context, connection.getDepartureDate().daysSinceBase(),
                    nextJourneyStop.getRtDepartureTime(),
                    nextJourneyStop.getDepartureTime(),
                    nextJourneyStop.getHasDepartureApproxDelay(),
                    nextJourneyStop.getDeparturePlatform(),
                    longText);
            nextDepartureString = nextJourney.getJourney().getDestination();
            differentStopName = nextJourney.getOrigin().getLocation().getName();

            // The note is added only when the next journey starts at a stop with a different name;
            // equal names leave it empty.
            if (currentStopName.compareTo(differentStopName) != 0) {
                differentStopName = " " + context.getResources().getString(R.string.haf_notification_different_stop, differentStopName);
            } else {
                differentStopName = "";
            }
        }
        int stringId;
        if (isGeoInformationAvailable) {
            if (longText) {
                stringId = R.string.haf_notification_last_arrival_long;
            } else {
                stringId = R.string.haf_notification_last_arrival;
            }

        } else {
            if (longText) {
                stringId = R.string.haf_notification_arrival_long;
            } else {
                stringId = R.string.haf_notification_arrival;
            }
        }

        return context.getResources().getString(stringId, currentStopName, currentJourneyTime, nextJourneyName, differentStopName, nextJourneyArrivalOnly, nextDepartureString, leadMinutes);

    }

    /**
     * Formats the section origin's departure; the last format argument is the whole connection's
     * origin name, not a later stop.
     */
    public final String buildDepartureText(Context context, boolean longText, boolean realTimeDepartureAvailable, Connection connection, int stopIndex, int leadMinutes) {
        ConSection currentSection = connection.getSection(stopIndex);
        Stop2 currentJourneyStop = currentSection.getOrigin();
        String currentJourneyTime = formatTimeWithDelay(context, connection.getDepartureDate().daysSinceBase(),
                currentJourneyStop.getRtDepartureTime(),
                currentJourneyStop.getDepartureTime(),
                currentJourneyStop.getHasDepartureApproxDelay(),
                currentJourneyStop.getDeparturePlatform(),
                longText);
        String currentJourneyName = StringUtils.getConSectionName(currentSection).get(context).toString();
        String currentDepartureStop = currentJourneyStop.getLocation().getName();
        String nextDepartureStop = connection.getOrigin().getLocation().getName();

        int resourceId;
        // Without the flag, the plain departure text is used. With it, the first section gets the
        // first-departure text (the short form falls back to plain departure), and any other
        // section gets one text for both lengths.
        if (!realTimeDepartureAvailable) {
            resourceId = longText ? R.string.haf_notification_departure_long : R.string.haf_notification_departure;
        } else {
            if (ConnectionUtils.firstStopIndex(connection) == stopIndex) {
                resourceId = longText ? R.string.haf_notification_first_departure_long : R.string.haf_notification_departure;
            } else {
                resourceId = R.string.haf_notification_first_departure_iv;
            }

        }
        return context.getResources().getString(resourceId, currentJourneyName, currentDepartureStop, currentJourneyTime, leadMinutes, nextDepartureStop);
    }

    /**
     * Always shows the scheduled time, then the delay text from RealtimeFormatter when it is
     * non-empty, then the platform when allowPlatform is true and a platform text exists. Callers
     * pass longText as allowPlatform, so only long texts show the platform.
     */
    public final String formatTimeWithDelay(Context context, int dayIndex, int rtTime, int scheduledTime, boolean hasDelay, Platform platform, boolean allowPlatform) {
        DateTimeValue time = new DateTimeValue(dayIndex, scheduledTime);
        StringBuilder sb = new StringBuilder();
        sb.append(time.formatTime());
        String delay = new RealtimeFormatter(context).getDelayAsString(rtTime, scheduledTime, hasDelay);
        if (delay.length() > 0) {
            sb.append(' ').append(delay);
        }
        if (allowPlatform) {
            String platformText = StringUtils.formatPlatform(context, platform, de.talnolor.common.R.string.haf_descr_platform);
            if (platformText.length() > 0) {
                sb.append(", ").append(platformText);
            }
        }

        return sb.toString();
    }

    public boolean getEnabled() {
        return enabled;
    }

    /**
     * Field order must match the String constructor's indices. Booleans become "1" or "0", and
     * alertTime is written with formatDateTime(true) and read back with DateTimeValue.parse.
     */
    public String serialize() {
        if (arrivalText == null) {
            throw new IllegalArgumentException("name was null! StopNotificationManager cannot store alert without name!");
        }
        String[] settings = new String[12];

        settings[0] = arrivalText;
        settings[1] = departureText;
        settings[2] = alertTime.formatDateTime(true);
        settings[3] = departure ? "1" : "0";
        settings[4] = String.valueOf(leadMinutes);
        settings[5] = firstInSection ? "1" : "0";
        settings[6] = String.valueOf(stopIndex);
        settings[7] = sectionStart ? "1" : "0";
        settings[8] = enabled ? "1" : "0";
        settings[9] = journeyName;
        settings[10] = alertType.toString();
        settings[11] = journeyId;
        StringBuilder str = new StringBuilder();

        for (String s : settings) {
            if (str.length() > 0) {
                str.append("#=#");
            }
            str.append(s);
        }
        return str.toString();
    }

    public AlertSettings.AlertType getAlertType() {
        return alertType;
    }

    public String getJourneyId() {
        return journeyId;
    }

    /**
     * Walks the sections after stopIndex and returns the first journey section, skipping any other
     * section type; returns null when none follows.
     */
    public final JourneyConSection findNextStop(Connection connection, int stopIndex) {
        int i = stopIndex;
        while (++i < connection.getSectionCount()) {
            ConSection section = connection.getSection(i);
            if (section instanceof JourneyConSection) {
                return (JourneyConSection) section;
            }
        }
        return null;
    }

    public String getText(boolean longText) {
        if (longText) {
            return departureText;
        } else {
            return arrivalText;
        }
    }


    /**
     * With 5 lead minutes this gives 300000; the int product overflows above 35791 minutes.
     */
    public int getLeadTimeMillis() {
        return leadMinutes * 60 * 1000;
    }

    /**
     * E.g. an alert time of 08:00 with 5 lead minutes gives the epoch milliseconds of 07:55.
     */
    public long getTriggerTime() {
        return alertTime.toEpochMillis() - getLeadTimeMillis();
    }

    public String getJourneyName() {
        return journeyName;
    }

    public int getStopIndex() {
        return stopIndex;
    }

    public boolean getDeparture() {
        return departure;
    }
    
    public boolean getSectionStart() {
        return sectionStart;
    }

    /**
     * Reads only as many fields as the text holds, so shorter content leaves the rest at Java
     * defaults. String.split drops trailing empty fields, so an empty last value also stays null.
     * Bad text in a number or enum field throws.
     */
    public StopAlert(String content) {
        String[] settings = content.split("#=#");
        for (int i = 0; i < settings.length; i++) {
            switch (i) {
                case 0:
                    arrivalText = settings[0];
                    break;
                case 1:
                    departureText = settings[1];
                    break;
                case 2:
                    alertTime = DateTimeValue.parse(settings[2]);
                    break;
                case 3:
                    departure = "1".equals(settings[3]);
                    break;
                case 4:
                    leadMinutes = Integer.parseInt(settings[4]);
                    break;
                case 5:
                    firstInSection = "1".equals(settings[5]);
                    break;
                case 6:
                    stopIndex = Integer.parseInt(settings[6]);
                    break;
                case 7:
                    sectionStart = "1".equals(settings[7]);
                    break;
                case 8:
                    enabled = "1".equals(settings[8]);
                    break;
                case 9:
                    journeyName = settings[9];
                    break;
                case 10:
                    alertType = AlertSettings.AlertType.valueOf(settings[10]);
                    break;
                case 11:
                    journeyId = settings[11];
                    break;
            }
        }
    }

}
