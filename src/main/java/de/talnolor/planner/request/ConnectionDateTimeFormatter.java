/*
 * Builds a one-line text for when a connection request travels. It joins a short departure or
 * arrival label with either the request's date and time or a "now" text. The result goes through
 * an HTML-capable format string and is returned as plain text.
 */
package de.talnolor.planner.request;

import android.content.Context;

import de.talnolor.android.R;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.formatter.RequestFormatter;
import de.talnolor.utils.TalnolorTextUtils;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.extension.DateFormatType;

public class ConnectionDateTimeFormatter implements RequestFormatter {

    public final Context context;

    public ConnectionDateTimeFormatter(Context context) {
        this.context = context;
    }

    @Override
    public String formatRequest(ConnectionRequest request) {
        String arrDep;
        if (request.isDeparture())
            arrDep = context.getString(R.string.haf_departure_short);
        else
            arrDep = context.getString(R.string.haf_arrival_short);
        String dateTime;
        DateTimeValue cDate = request.getDate();
        // A null date means the request has no fixed time, so the "now" format is used with the
        // same label.
        if (cDate != null) {
            String date = StringUtils.getNiceDate(context, cDate, false, DateFormatType.NORMAL);
            String time = StringUtils.getNiceTime(context, cDate);
            dateTime = context.getString(R.string.haf_datetime_arrdep_format, arrDep, date, time);
        } else
            dateTime = context.getString(R.string.haf_now_arrdep_format, arrDep,
                    context.getString(R.string.haf_date_now));

        // Format resources may contain markup; it is parsed by the HTML helper and flattened to a
        // plain string.
        return TalnolorTextUtils.fromHtmlNotNull(dateTime).toString();
    }
}
