/*
 * Exports a connection as a calendar event by opening the system's insert-event screen with the
 * fields filled in. The start is the origin's departure date and time, and the end adds the
 * connection's duration. The location is the origin's name, followed by the formatted departure
 * platform when the config flag is on.
 */
package de.talnolor.export;

import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.Connection;
import de.talnolor.data.ConnectionUtils;
import de.talnolor.data.ExportMode;
import de.talnolor.data.MyCalendar;
import de.talnolor.utils.StringUtils;

import java.util.TimeZone;

public class ExportCalendarAction extends ExportAction {
    public ExportCalendarAction(@NonNull Connection connection) {
        super(connection);
    }

    @Override
    public void execute(@NonNull Context context) {
        exportConnectionToCalendar(context, connection, title, text);
    }

    @Override
    public ExportMode getMode() {
        return ExportMode.CALENDAR;
    }

    private static void exportConnectionToCalendar(Context context, Connection conn, String title, String text) {
        long startMillis = MyCalendar.convIntDateTimeToMyCalendar(conn
                .getDepartureDate().daysSinceBase(), conn.getOrigin()
                .getDepartureTime()).getTimeInMillis();
        // The value from toMinutes is multiplied by 60000 to get milliseconds; for example, 90
        // gives an end 5,400,000 ms after the start.
        long endMillis = startMillis + (ConnectionUtils.toMinutes(conn.getDuration()) * 60000);

        String location = conn.getOrigin().getLocation().getName();
        if (MainConfig.getInstance().getBool("CALENDAR_EXPORT_DEP_LOCATION_WITH_PLATFORM", false) && conn.getOrigin() != null) {
            String platform = StringUtils.formatPlatform(context, conn.getOrigin().getDeparturePlatform(), R.string.haf_descr_platform);
            // The platform is appended only when formatting returned text, so an empty platform
            // adds no ", " to the location.
            if (!TextUtils.isEmpty(platform)) {
                location = location + ", " + platform;
            }
        }

        insertCalendarEvent(context, startMillis, endMillis, title, text, location);

    }

    private static void insertCalendarEvent(Context context, long startMillis, long endMillis,
                                            @NonNull String title, @NonNull String text, @NonNull String location) {

        TimeZone timeZone = TimeZone.getDefault();
        // Each bound is shifted by the default zone's offset at its own instant, so a
        // daylight-saving change between start and end uses a different offset for each. With an
        // offset of +1 h, for example, 3,600,000 ms is subtracted.
        startMillis = startMillis - timeZone.getOffset(startMillis);
        endMillis = endMillis - timeZone.getOffset(endMillis);

        Intent insertEventIntent = new Intent(Intent.ACTION_INSERT);
        insertEventIntent.setData(CalendarContract.Events.CONTENT_URI);
        insertEventIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startMillis)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endMillis)
                .putExtra(CalendarContract.Events.TITLE, title)
                .putExtra(CalendarContract.Events.DESCRIPTION, text)
                .putExtra(CalendarContract.Events.EVENT_LOCATION, location);

        // Launched from the given context; this code stores no event itself and only opens the
        // calendar's insert screen.
        context.startActivity(insertEventIntent);
    }
}
