/*
 * Turns the time until a section of a connection starts into display text, choosing the wording by
 * the number of days between now and the section's start. getCountdownUntilSectionStart gives the
 * bare value. getWrappedCountdownUntilSectionStart places that value into a sentence template
 * picked by the same day thresholds.
 */
package de.talnolor.navigation.utils;

import android.content.Context;

import de.talnolor.common.R;
import de.talnolor.data.ConSection;
import de.talnolor.data.Connection;
import de.talnolor.data.DataUtils;
import de.talnolor.data.MyCalendar;
import de.talnolor.navigation.NavigationUtils;
import de.talnolor.utils.CalendarUtils;
import de.talnolor.utils.StringUtils;

public class NavigateTextFormatter {

    private Context context;
    private Connection connection;

    public NavigateTextFormatter(Context context, Connection connection) {
        this.context = context;
        this.connection = connection;
    }

    /**
     * Zero days shows a duration, 1 shows the tomorrow text, up to 7 shows a day count, and
     * anything later shows the start date; for example, days 3 gives the in-days string with 3.
     */
    public CharSequence getCountdownUntilSectionStart(int sectionIndex, MyCalendar now) {
        ConSection section = connection.getSection(sectionIndex);
        MyCalendar start = CalendarUtils.getSectionCalendar(connection, section, true);
        int days = NavigationUtils.getDaysUntilStart(connection, sectionIndex, now);
        if (days == 0) {
            // The duration is converted by DataUtils before formatting, and the last argument is
            // true only above 60 minutes: 90 passes true, 60 passes false.
            int minutes = DataUtils.minutesToTalnolorTime(NavigationUtils.getDurationUntilSectionStart(section, now));
            return StringUtils.getNiceDuration(context, minutes, true, minutes > 60);
        } else if (days == 1) {
            return context.getString(R.string.haf_navigation_countdown_tomorrow);
        } else if (days <= 7) {
            return context.getString(R.string.haf_navigation_countdown_in_days, days);
        } else {
            return StringUtils.getNiceDate(context, start);
        }
    }

    public CharSequence getWrappedCountdownUntilSectionStart(int sectionIndex, MyCalendar now) {
        CharSequence countdown = getCountdownUntilSectionStart(sectionIndex, now);
        // The day count is recomputed from the same inputs, so the wrapper template matches the
        // branch the inner call chose; for example, days 5 puts the day-count text into the
        // countdown-days template.
        int days = NavigationUtils.getDaysUntilStart(connection, sectionIndex, now);
        if (days == 0) {
            return context.getString(R.string.haf_navigation_countdown_wrap_countdown, countdown);
        } else if (days == 1) {
            return context.getString(R.string.haf_navigation_countdown_wrap_tomorrow, countdown);
        } else if (days <= 7) {
            return context.getString(R.string.haf_navigation_countdown_wrap_countdown_days, countdown);
        } else {
            return context.getString(R.string.haf_navigation_countdown_wrap_date, countdown);
        }
    }
}
