/*
 * Builds detail-list rows for stops. Each row has a view type (1, 2 or 6), formatted name and time
 * texts, and the values for the perl line drawn through it. When a neighbouring row is linked, the
 * row copies line values and styles from that neighbour, so the line carries on from row to row.
 * Two subclasses choose the view type and whether the stop counts as cancelled: one for a
 * connection section's stops, one for a plain stop sequence.
 */
package de.talnolor.planner.details

import android.text.Spannable

import de.talnolor.data.ConSection
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.JourneyConSection
import de.talnolor.data.Stop2
import de.talnolor.data.StopSequence
import de.talnolor.formatter.SpannableFormatter
import de.talnolor.ui.view.perl.PerlView

/**
 * Base for stop rows; subclasses only supply the view type and the cancellation check.
 */
abstract class ConnectionStopItem(
    val stop: Stop2,
    val highlighted: Boolean,
    private val formatter: SpannableFormatter,
    private val stopType: Int
) : BaseDetailsItem() {

    /**
     * Fixed at construction; 6 is an intermediate stop, while 1 and 2 are end stops.
     */
    override fun getViewType() = stopType

    fun isHighlighted(): Boolean {
        return highlighted
    }

    fun getFormatter(): SpannableFormatter {
        return formatter
    }

    /**
     * Taken from the previous row's upper primary value; if there is no previous row or no value,
     * it is 0.
     */
    open fun getStartPerlValue(): Int {
        return getPreviousModel()?.getUpperPrimaryValue()?.value ?: 0
    }

    open fun getStartLineStyle(): TalnolorDataTypes.LineStyle = getPreviousModel()?.getUpperLineStyle()?.value
        ?: TalnolorDataTypes.LineStyle.NONE

    /**
     * Emphasised when the row is highlighted or its stop is cancelled.
     */
    fun getStopNameText(): Spannable {
        return formatter.formatShort(stop, highlighted || isCancelled())
    }

    /** Whether the time texts give the stop's departure; a stop list's first stop (type 1) gives it. */
    protected open fun showsDeparture(): Boolean = getViewType() == 1

    fun getRtText(): Spannable {
        return formatter.formatWithFlags(stop, showsDeparture(), isCancelled(), true)
    }

    fun getStopTimeText(): Spannable {
        return formatter.formatWithOptions(stop, showsDeparture(), highlighted || isCancelled())
    }

    open fun getEndPerlValue(): Int {
        return getNextModel()?.getLowerValue()?.value ?: 0
    }

    open fun getEndLineStyle(): TalnolorDataTypes.LineStyle = getNextModel()?.getLowerLineStyle()?.value
        ?: TalnolorDataTypes.LineStyle.NONE

    abstract fun isCancelled(): Boolean

    /**
     * Intermediate stops (type 6) get a small marker and end stops a big one. The centre stays 0
     * until a neighbour is linked.
     */
    override fun onDefaultsApplied() {
        setCenterValue(0)
        setMarkerStyle(
            if (getViewType() == 6) PerlView.MarkerStyle.SMALL else PerlView.MarkerStyle.BIG)
    }

    /**
     * Fills this row's lower half from the start values; only a type 1 row also takes its centre
     * from them.
     */
    override fun onNextModelLinked() {
        setLowerValue(getStartPerlValue())
        setLowerLineStyle(getStartLineStyle())
        if (getViewType() == 1) {
            setCenterValue(getStartPerlValue())
        }
    }

    /**
     * Fills the upper half from the end values; every row except type 1 takes its centre from
     * them.
     */
    override fun onPreviousModelLinked() {
        setUpperPrimaryValue(getEndPerlValue())
        setUpperLineStyle(getEndLineStyle())

        if (getViewType() != 1) {
            setCenterValue(getEndPerlValue())
        }
    }

    open class ConnectionSectionStop(
        private val section: ConSection,
        stop: Stop2,
        highlighted: Boolean,
        formatter: SpannableFormatter
    ) :
        ConnectionStopItem(
            stop,
            highlighted,
            formatter,
            // 1 and 2 mark the section's end stops, 6 an intermediate stop
            if (stop == section.destination) 1 else if (stop == section.origin) 2 else 6
        ) {
        /**
         * A departure picks the section origin, which becomes type 2; otherwise the destination is
         * picked, type 1.
         */
        constructor(
            section: ConSection,
            departure: Boolean,
            highlighted: Boolean,
            formatter: SpannableFormatter
        ) : this(
            section,
            if (departure) section.origin else section.destination,
            highlighted,
            formatter
        )

        /** A section's start gives its departure, every other stop its arrival. */
        override fun showsDeparture(): Boolean = stop == section.origin

        /**
         * A stop counts as cancelled only when the section is a JourneyConSection whose journey
         * has problem state CANCEL.
         */
        override fun isCancelled(): Boolean {
            return (section as? JourneyConSection)?.journey?.problemState == TalnolorDataTypes.ProblemState.CANCEL
        }
    }

    /**
     * If the sequence holds a single stop, that stop is both first and last and gets type 1.
     */
    class StopListItem(
        stops: StopSequence,
        stop: Stop2,
        highlighted: Boolean,
        formatter: SpannableFormatter
    ) :
        ConnectionStopItem(
            stop,
            highlighted,
            formatter,
            if (stop == stops.first()) 1 else if (stop == stops.last()) 2 else 6
        ) {
        /**
         * Stops in a plain sequence are never shown as cancelled.
         */
        override fun isCancelled(): Boolean {
            return false
        }
    }
}
