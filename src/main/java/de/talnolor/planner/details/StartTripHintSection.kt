/*
 * Start-trip hint entry with a fixed view type of 0, built on a section stop.
 */
package de.talnolor.planner.details

import android.text.Spannable
import de.talnolor.data.ConSection
import de.talnolor.formatter.SpannableFormatter

class StartTripHintSection(
    section: ConSection,
    highlighted: Boolean,
    formatter: SpannableFormatter
) :
    ConnectionStopItem.ConnectionSectionStop(section, true, highlighted, formatter) {

    override fun getViewType() = 0

    /**
     * The formatter is asked for highlighted text when the item is either highlighted or
     * cancelled.
     */
    fun buildStartTripHint(): Spannable = getFormatter().formatNoTime(isHighlighted() || isCancelled())
}
