/*
 * Static helpers that turn a connection's stop times into navigation values and texts. They find
 * the next stop still ahead, compute day and minute differences between section times and now,
 * build the notification line for the current section, and check whether the destination time has
 * passed. Stop times are placed on the connection's departure date using ConnectionUtils.pickTime.
 * A yes/no dialog for stopping or replacing navigation is also shown from here.
 */
package de.talnolor.navigation;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.R;
import de.talnolor.data.ConSection;
import de.talnolor.data.ConnectionUtils;
import de.talnolor.data.Connection;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.JourneyConSection;
import de.talnolor.data.StopSequence;
import de.talnolor.utils.CalendarUtils;

public class NavigationUtils {

    /**
     * Returns the index of the first stop from startIndex on whose picked time, placed on the
     * connection's departure date, lies after now, or -1 if there is none; a negative startIndex
     * counts as 0. Example: stops at 10:00, 10:05 and 10:10 with now at 10:03 and startIndex 0
     * give 1.
     */
    public static int findFirstIndexAfter(Connection connection, ConSection section, int startIndex) {
        StopSequence stopSequence = section.getStops();
        startIndex = startIndex >= 0 ? startIndex : 0;

        for (int index = startIndex; index < stopSequence.size(); index++) {
            var stop = stopSequence.get(index);
            var time = ConnectionUtils.pickTime(stop, false);
            DateTimeValue departureTime = connection.getDepartureDate().withTime(time);

            if (departureTime.isAfterNow()) {
                return index;
            }
        }

        return -1;
    }

    public static int getSectionTimeDiff(Connection connection, int sectionIndex, DateTimeValue now) {
        // The section's day count minus now's day count; for example, 1 when the section falls on
        // the day after now.
        var sectionCalendar = CalendarUtils.getSectionCalendar(connection, connection.getSection(sectionIndex), true);
        return sectionCalendar.daysSinceBase() - now.daysSinceBase();
    }

    /**
     * Returns -1 for a null section. With showTickerTime it gives the minutes between the
     * departure stop's time and now; otherwise the planned departure time of the first stop in minutes, with -1 read
     * as 0.
     */
    public static int getDepartureTimeDiff(ConSection section, DateTimeValue now, boolean showTickerTime) {
        if (section == null) {
            return -1;
        }

        if (showTickerTime) {
            var firstStop = section.getOrigin();
            var propertyTime = ConnectionUtils.pickTime(firstStop, false);

            return CalendarUtils.getTimeDiff(propertyTime, now.getHourMinute());
        }

        int park = 0;
        if (section.getOrigin().getDepartureTime() != -1) {
            park = section.getOrigin().getDepartureTime();
        }
        return ConnectionUtils.toMinutes(park);
    }

    /**
     * Returns -1 for a null section; otherwise the difference between the destination stop's
     * picked time and now's hour and minute.
     */
    public static int getArrivalTimeDiff(ConSection section, DateTimeValue now) {
        if (section == null) {
            return -1;
        }
        var arrivalStop = section.getDestination();
        var propertyTime = ConnectionUtils.pickTime(arrivalStop, true);

        return CalendarUtils.getTimeDiff(propertyTime, now.getHourMinute());
    }

    public static String getNavigationNotificationText(Context context, Connection connection, int sectionIndex, int navigationLocationIndex) {
        final ConSection section = connection.getSection(sectionIndex);
        String journeyDescription;
        Resources resources = context.getResources();
        String stopLocation = section.getOrigin().getLocation().getName();

        String journeyName = null;

        switch (section.getType()) {
            case JOURNEY:
                // Counts the stops from the current index to the end of the section, with one
                // fewer at index 0. Example: 6 stops at index 2 give 4, and at index 0 give 5.
                int progress = section.getStops().size() - navigationLocationIndex;

                if (navigationLocationIndex == 0) {
                    progress--;
                }

                journeyDescription = resources.getQuantityString(R.plurals.haf_naivgation_banner_notification_journey, progress, progress, stopLocation);
                break;
            case WALK:
            case TRANSFER:
            case DEVIATION:


                // A following section exists only when this is not the last one; its product name
                // is used only when it is a journey section.
                ConSection message = sectionIndex < connection.getSectionCount() - 1 ? connection.getSection(sectionIndex + 1) : null;
                if (message instanceof JourneyConSection) {
                    journeyName = ((JourneyConSection) connection.getSection(sectionIndex + 1)).getJourney().getProduct().getName();
                }

                // The first and last sections, or any section without a named journey after it,
                // get the walk text with the origin name; inner sections name the next journey
                // instead.
                if (sectionIndex == 0 || sectionIndex == connection.getSectionCount() - 1 || TextUtils.isEmpty(journeyName)) {
                    journeyDescription = resources.getString(R.string.haf_navigation_banner_notification_walk, stopLocation);
                } else {
                    journeyDescription = resources.getString(R.string.haf_navigation_banner_notification_transfer, journeyName);
                }
                break;
            case PARKRIDE:
            case CAR:
            case BIKE:
            case KISSRIDE:
            case TAXI:
                journeyDescription = resources.getString(R.string.haf_navigation_banner_notification_drive, stopLocation);
                break;
            // Any other section type also falls back to the walk text.
            default:
                journeyDescription = resources.getString(R.string.haf_navigation_banner_notification_walk, stopLocation);
                break;
        }

        return journeyDescription;
    }

    public static boolean isDestinationReached(Connection connection) {
        // The destination's picked time is placed on the connection's departure date, so the
        // comparison uses that same day.
        DateTimeValue arrival = connection.getDepartureDate().withTime(ConnectionUtils.pickTime(connection.getDestination(), false));
        return arrival.isAtOrBeforeNow();
    }

    public static void showStopNavigationDialog(Context context, boolean isJourneyReplaceDialog, NavigationDialogListener listener) {
        // Both buttons dismiss the dialog before notifying the listener; the message asks about
        // replacing when isJourneyReplaceDialog is true and about stopping otherwise.
        new AlertDialog.Builder(context).setTitle(R.string.haf_navigation_stop_title)
                .setMessage(isJourneyReplaceDialog ? R.string.haf_navigation_replace_message : R.string.haf_navigation_stop_message
                ).setPositiveButton(R.string.haf_yes, (dialog, which) -> {
                    dialog.dismiss();
                    listener.onConfirmed();
                }).setNegativeButton(R.string.haf_no, (dialog, which) -> {
                    dialog.dismiss();
                    listener.onDeclined();
                }).show();
    }


    public interface NavigationDialogListener {
        void onDeclined();

        void onConfirmed();
    }

}
