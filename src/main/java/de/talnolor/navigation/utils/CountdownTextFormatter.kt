/*
 * Builds the countdown text for one section of a connection. A day difference of zero gives a
 * duration in minutes, a difference of one or of up to seven days gives a resource text, and
 * anything larger gives the section's departure date.
 */
package de.talnolor.navigation.utils

import de.talnolor.android.R
import de.talnolor.data.ConSection
import de.talnolor.data.Connection
import de.talnolor.data.DateTimeValue
import de.talnolor.navigation.NavigationUtils
import de.talnolor.utils.CalendarUtils
import de.talnolor.utils.StringUtils
import de.talnolor.utils.Text
import de.talnolor.utils.extension.getDateText

class CountdownTextFormatter(private val connection: Connection) {

    fun formatCountdown(
        sectionIndex: Int,
        now: DateTimeValue
    ): Text {
        // The cast requires the section at sectionIndex to be a ConSection. Any other section type
        // throws ClassCastException.
        val section = connection.sections[sectionIndex] as ConSection
        val sectionDepartureCal = CalendarUtils.getSectionCalendar(connection, section, true)
        val days = NavigationUtils.getSectionTimeDiff(connection, sectionIndex, now)
        return when {
            days == 0 -> {
                val minutes = NavigationUtils.getArrivalTimeDiff(section, now)
                // From 60 minutes up the SHORT format is chosen, for example for 90 minutes. Below
                // that, for example at 45 minutes, the NORMAL format is used.
                StringUtils.formatDurationMinutes(
                    minutes, if (minutes >= 60) {
                        StringUtils.DurationFormatType.SHORT
                    } else {
                        StringUtils.DurationFormatType.NORMAL
                    }
                )
            }
            days == 1 -> Text.FromResource(R.string.haf_navigation_countdown_tomorrow)
            // Reached only for differences other than 0 and 1 that are at most 7. The day count is
            // passed as the resource's argument.
            days <= 7 -> Text.FromResource(R.string.haf_navigation_countdown_in_days, days)
            else -> sectionDepartureCal.getDateTime().getDateText()
        }
    }
}
