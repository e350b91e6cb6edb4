/*
 * First card of a navigation, showing the connection's origin name and a head text that says when
 * the trip starts. It is built on section 0 for styling, but it reports no covered sections.
 */
package de.talnolor.navigation.card

import androidx.lifecycle.LiveData
import de.talnolor.android.R
import de.talnolor.data.ConSection
import de.talnolor.data.Connection
import de.talnolor.data.DateTimeValue
import de.talnolor.navigation.NavigationUtils
import de.talnolor.navigation.utils.CountdownTextFormatter
import de.talnolor.utils.CalendarUtils
import de.talnolor.utils.Text
import de.talnolor.utils.extension.timeText

class StartCard(connection: Connection, navigationProgress: LiveData<NavigationProgress>) : NavigationCard(connection, 0, navigationProgress) {
    val displayName = connection.origin.location.name

    override fun createHeadText(progress: NavigationProgress?): Text {
        // The current time is read on each progress emission, so the text only refreshes when
        // progress changes.
        val currentDateTime = DateTimeValue()
        val startTimeDiff = NavigationUtils.getSectionTimeDiff(connection, 0, currentDateTime)
        // Branches on getSectionTimeDiff for section 0. A result of 0 shows the first section's
        // clock time, 1 the tomorrow text and 2 to 7 the same-week text. Anything else, negatives
        // included, gets the other-day text. Every branch except 0 passes a countdown formatted
        // for section 0.
        val time = when {
            startTimeDiff == 0 -> {
                val startTime = (connection.sections[0] as ConSection)
                val startCal = CalendarUtils.getSectionCalendar(connection, startTime, true)
                Text.FromResource(
                    R.string.haf_navigate_card_start_head_time,
                    startCal.getDateTime().timeText
                )
            }
            startTimeDiff == 1 -> {
                Text.FromResource(
                    R.string.haf_navigate_card_start_head_tomorrow,
                    CountdownTextFormatter(connection).formatCountdown(0, currentDateTime)
                )
            }
            startTimeDiff in 2..7 -> { // within same week
                Text.FromResource(
                    R.string.haf_navigate_card_start_head_same_week,
                    CountdownTextFormatter(connection).formatCountdown(0, currentDateTime)
                )
            }
            else -> {
                Text.FromResource(
                    R.string.haf_navigate_card_start_head_on_other_day,
                    CountdownTextFormatter(connection).formatCountdown(0, currentDateTime)
                )
            }
        }

        // Each variant is passed as the argument of the wrapper string.
        return Text.FromResource(R.string.haf_navigate_card_start_head_wrapper, time)
    }

    // The start card contains no sections, so it has no valid indices:
    override val firstIndex: Int
        get() = -1

    /**
     * With lastIndex -1, isHidden becomes true once progress is started with any currentSection of
     * 0 or more, and containsIndex matches only -1.
     */
    override val lastIndex: Int
        get() = -1
}
