/*
 * Holds the display data for a navigation card whose section is a journey: product, destination
 * title, stop-count head text, platforms, icon and accessibility text. Every value is derived from
 * the section that NavigationCard provides for this card index. The head text also depends on the
 * current NavigationProgress, so it counts the stops still ahead when this card is the active one.
 */
package de.talnolor.navigation.card

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.lifecycle.LiveData
import de.talnolor.accessibility.AccessibilityText
import de.talnolor.android.R
import de.talnolor.data.Connection
import de.talnolor.data.DateTimeValue
import de.talnolor.data.JourneyConSection
import de.talnolor.data.Product
import de.talnolor.navigation.NavigationUtils
import de.talnolor.utils.StringUtils
import de.talnolor.utils.Text

/**
 * Construction throws IllegalArgumentException when the section at cardIndex is not a
 * JourneyConSection, because the product and title initializers read journey.
 */
class NavigateJourneyCard(
    connection: Connection,
    cardIndex: Int,
    navigationProgress: LiveData<NavigationProgress>
) : NavigationCard(connection, cardIndex, navigationProgress) {

    /**
     * Product of the journey.
     */
    val product: Product = journey.journey.product

    /**
     * Title to be shown in the card.
     */
    val title: String? = journey.journey.destination

    /**
     * The section of this card, which has to be a journey section.
     */
    val journey: JourneyConSection
        get() = section as? JourneyConSection
            ?: throw IllegalArgumentException("section $cardIndex is not a journey")

    override fun createHeadText(progress: NavigationProgress?): Text {
        // The card is current only when navigation has started and is on this card's section; a
        // null progress counts as not current.
        val isCurrentCard = progress?.let { it.isStarted && it.currentSection == cardIndex } ?: false
        // With 6 stops and currentStop 2 on the current card, the count is 6 - 2 = 4; on any other
        // card it is 6 - 1 = 5, the stops after the first.
        val remainingStops: Int = if (isCurrentCard) {
            section.stops.size - progress!!.currentStop
        } else {
            section.stops.size - 1
        }
        val formatId: Int = if (isCurrentCard) R.plurals.haf_navigate_card_ride_x_stops_remaining
        else R.plurals.haf_navigate_card_ride_x_stops_overall
        // The count is passed twice, once to choose the plural form and once as a format argument,
        // followed by the duration text.
        return Text.FromPlurals(
            formatId,
            remainingStops,
            remainingStops,
            formatDuration(isCurrentCard)
        )
    }

    private fun formatDuration(isCurrent: Boolean): Text {
        val duration: Int = NavigationUtils.getDepartureTimeDiff(this.section, DateTimeValue(), isCurrent)
        // Durations under 60 use the NORMAL format and 60 or more use SHORT, so 45 gives NORMAL
        // and 90 gives SHORT.
        val durationText = StringUtils.formatDurationMinutes(
            duration,
            if (duration < 60) StringUtils.DurationFormatType.NORMAL else StringUtils.DurationFormatType.SHORT
        )
        return Text.FromResource(
            R.string.haf_navigate_card_head_duration_format,
            durationText
        )
    }

    fun formatPlatform(departure: Boolean): Text {
        // Departure uses the start location's departure platform and arrival uses the end
        // location's arrival platform, both with the same description string.
        return if (departure) {
            StringUtils.formatPlatform(startLocation.departurePlatform, de.talnolor.common.R.string.haf_descr_platform)
        } else {
            StringUtils.formatPlatform(endLocation.arrivalPlatform, de.talnolor.common.R.string.haf_descr_platform)
        }
    }

    fun getIconDrawable(context: Context): Drawable? = createStyleProvider(context).drawable

    fun getStopTimeDescription(departure: Boolean, timeContentDescription: CharSequence): Text =
        AccessibilityText.getDepartureArrivalText(section, timeContentDescription, departure)
}
