package de.talnolor.proxy;

import de.talnolor.android.R;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.MyCalendar;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.TalnolorTextUtils;
import de.talnolor.utils.extension.DateFormatType;

/**
 * Binds the proxy's date-time button and shows the direction with the date and time on it ("now"
 * without a date). Runs on the UI thread; without a button nothing is shown.
 */
class ViewUpdater implements Runnable {

    private final CombinedDateTimeDepartureProxy proxy;

    ViewUpdater(CombinedDateTimeDepartureProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void run() {
        proxy.bindViews();
        if (proxy.dateTimeButton == null) {
            return;
        }
        String mode = proxy.context.getString(proxy.isDepart() ? R.string.haf_departure_short : R.string.haf_arrival_short);
        MyCalendar date = proxy.getDate();
        String text;
        if (date != null) {
            DateTimeValue value = new DateTimeValue(date.getTimeInMillis());
            String dateText = StringUtils.getNiceDate(proxy.context, value, false, true, proxy.shortText ? DateFormatType.SHORT : DateFormatType.NORMAL);
            text = proxy.context.getString(R.string.haf_datetime_arrdep_format, mode, dateText, StringUtils.getNiceTime(proxy.context, value));
        } else {
            text = proxy.context.getString(R.string.haf_now_arrdep_format, mode, proxy.context.getString(R.string.haf_date_now));
        }
        proxy.dateTimeButton.setText(TalnolorTextUtils.fromHtmlNotNull(text));
    }
}
