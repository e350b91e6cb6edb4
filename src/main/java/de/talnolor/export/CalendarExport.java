/*
 * Sends a journey, or a location with an optional time, to the device's calendar app as a new
 * event through an insert intent. For a journey, the start and end come from the connection's
 * departure and duration, and the location is the origin stop. send picks the journey path when a
 * journey is present, and the location path otherwise.
 */
package de.talnolor.export;

import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.text.TextUtils;
import android.widget.Toast;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.Connection;
import de.talnolor.data.ConnectionUtils;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.Location;
import de.talnolor.data.ShareType;
import de.talnolor.utils.IntentUtils;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.UiUtils;

public class CalendarExport extends ExportItem {
    public static void insertCalendarEvent(Context context, long startMillis, long endMillis, String title, String text, String locationDescription) {
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setData(Events.CONTENT_URI);
        intent.putExtra(Events.TITLE, title);
        intent.putExtra(Events.DESCRIPTION, text);
        intent.putExtra(Events.EVENT_LOCATION, locationDescription);

        // A time of zero or less counts as unknown and is left out of the intent. send passes 0
        // for the end of a location event, and for its start when it has no time.
        if (startMillis > 0) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startMillis);
        }
        if (endMillis > 0) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endMillis);
        }


        // When no activity can handle the insert intent, a long toast reports the failure instead
        // of throwing.
        if (!IntentUtils.startActivityIfAvailable(context, intent)) {
            UiUtils.showToast(context, context.getString(R.string.haf_export_failed), Toast.LENGTH_LONG);
        }
    }

    public static void exportJourneyToCalendar(Context context, Connection journey, String title, String text) {
        // The start is the connection's departure date combined with the origin's departure time.
        // The end adds the duration, turned into minutes and then milliseconds. For example, 95
        // minutes adds 5,700,000 ms.
        long startMillis = journey.getDepartureDate().withTime(journey.getOrigin().getDepartureTime()).toEpochMillis();
        long endMillis = startMillis + ConnectionUtils.toMinutes(journey.getDuration()) * 60L * 1000;
        String locationDescription = journey.getOrigin().getLocation().getName();
        // The platform is appended only when this config flag is set and the formatted platform
        // text is not empty, giving "origin name, platform text".
        if (MainConfig.getInstance().getBoolean("CALENDAR_EXPORT_DEP_LOCATION_WITH_PLATFORM", false)) {
            String formattedPlatform = StringUtils.formatPlatform(context, journey.getOrigin().getDeparturePlatform(), R.string.haf_descr_platform);
            if (!TextUtils.isEmpty(formattedPlatform)) {
                locationDescription += ", " + formattedPlatform;
            }
        }
        insertCalendarEvent(context, startMillis, endMillis, title, text, locationDescription);
    }

    public CalendarExport(Connection journey) {
        super(journey);
    }

    public CalendarExport(Location location, DateTimeValue time) {
        super(location, time);
    }

    @Override
    public ShareType getType() {
        return ShareType.CALENDAR;
    }

    @Override
    public void send(Context context) {
        // A journey takes priority. If the item has neither a journey nor a location, nothing is
        // sent.
        if (journey != null) {
            exportJourneyToCalendar(context, journey, subject, body);
        } else if (location != null) {
            insertCalendarEvent(context, time != null ? time.toEpochMillis() : 0, 0, subject, body, location.getName());
        }
    }
}
