/*
 * Builds the label of a date-time picker button from request params. The label pairs a short
 * departure or arrival word with either the request's formatted date and time, or a "now" text
 * when no date is set. The resource text is parsed with Html.fromHtml and flattened back to a
 * plain string, which drops any markup and decodes entities.
 */
package de.talnolor.planner.request;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.Html;

import de.talnolor.android.R;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.formatter.RequestViewModelFormatter;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.extension.DateFormatType;

public class SimpleRequestViewModelFormatter implements RequestViewModelFormatter {

    private final Context context;
    /**
     * Always false here, and nothing in this class changes it, so dates use DateFormatType.NORMAL.
     */
    private boolean veryShortDate = false;

    public SimpleRequestViewModelFormatter(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public String getDateTimePickerButtonText(TalnolorConnectionRequestParams requestParams) {
        String strRes;

        if (requestParams.isDepart()) {
            strRes = context.getString(R.string.haf_departure_short);
        } else {
            strRes = context.getString(R.string.haf_arrival_short);
        }

        MyCalendar cal = requestParams.getDate();

        // A null date stands for a request at the current time and produces the "now" variant.
        if (cal != null) {
            // The date and time are read from the same millisecond value, so both parts describe
            // the same instant.
            String d = StringUtils.getNiceDate(context, new DateTimeValue(cal.getTimeInMillis()), false,
                    veryShortDate ? DateFormatType.VERY_SHORT : DateFormatType.NORMAL);
            String t = StringUtils.getNiceTime(context, new DateTimeValue(cal.getTimeInMillis()));
            strRes = context.getString(de.talnolor.common.R.string.haf_datetime_arrdep_format, strRes, d, t);
        } else {
            strRes = context.getString(de.talnolor.common.R.string.haf_now_arrdep_format, strRes, context.getString(de.talnolor.common.R.string.haf_date_now));
        }
        return Html.fromHtml(strRes).toString();
    }
}
