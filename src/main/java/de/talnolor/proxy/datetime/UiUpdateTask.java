package de.talnolor.proxy.datetime;

import de.talnolor.data.DateTimeValue;
import de.talnolor.data.MyCalendar;
import de.talnolor.utils.StringUtils;

/**
 * Binds the proxy's date and time buttons and shows the data object's date and time on them.
 * Runs on the UI thread; buttons that are not found are skipped.
 */
class UiUpdateTask implements Runnable {

    private final SimpleDateTimeProxy proxy;

    UiUpdateTask(SimpleDateTimeProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void run() {
        proxy.bindViews();
        MyCalendar date = proxy.getDate();
        if (date == null) {
            return;
        }
        DateTimeValue value = new DateTimeValue(date.getTimeInMillis());
        if (proxy.dateButton != null) {
            proxy.dateButton.setText(StringUtils.getNiceDate(proxy.context.getContext(), value));
        }
        if (proxy.timeButton != null) {
            proxy.timeButton.setText(StringUtils.getNiceTime(proxy.context.getContext(), value));
        }
    }
}
