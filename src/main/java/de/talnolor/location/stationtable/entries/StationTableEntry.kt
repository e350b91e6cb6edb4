/*
 * Wraps one StopEntry for display in a station table, computing its texts, icon, platform data and
 * ids through the formatter once, at construction. Two accessibility descriptions and two
 * stop-time view configs are each built on first read and then kept. The expanded flag decides
 * which of each pair description and currentViewConfig return. The owner sets the click listener
 * and the enabled flag, and subclasses provide bindView.
 */
package de.talnolor.location.stationtable.entries

import android.text.TextUtils
import android.view.View
import de.talnolor.android.R
import de.talnolor.data.StopEntry
import de.talnolor.ui.view.StopTimeView

abstract class StationTableEntry(
    private val formatter: AccessibilityTextBuilder,
    entry: StopEntry,
    private val arrival: Boolean,
    private var expanded: Boolean,
    val showDelay: Boolean,
) : StationTableEntry2 {

    val arrivalSource = formatter.createJourneyItem(entry)
    /**
     * A null source and a source with a count of zero both give false, so a missing item counts as
     * empty.
     */
    val hasArrivalSource = (arrivalSource?.count ?: 0) > 0

    val departureSource = formatter.createJourneyInfoItem(entry)
    val hasDepartureSource = (departureSource?.count ?: 0) > 0

    private val stop = entry.stop
    val stopName: String = formatter.getDestinationName(stop, arrival)

    val platformNumber = if (arrival) stop.departureTime else stop.arrivalTime

    /**
     * This flag feeds both platformTextColor and the descriptions built in describeStopTime.
     */
    private val platformChanged = if (arrival) stop.hasDeparturePlatformChange else stop.hasArrivalPlatformChange
    val platformName = formatter.getPlatformText(stop, arrival)
    /**
     * TextUtils.isEmpty is true for both null and "", so either one makes hasPlatformName false.
     */
    val hasPlatformName = !TextUtils.isEmpty(platformName)

    /**
     * Lazy, so it is built on first access and then cached. Toggling expanded later switches
     * currentViewConfig between the two cached configs without rebuilding either.
     */
    val arrivalViewConfig by lazy {
        createViewConfigFor(true)
    }

    val departureViewConfig by lazy {
        createViewConfigFor(false)
    }

    private var clickListener: View.OnClickListener? = null

    val subtitle = formatter.getDirectionText(entry, arrival)

    val stopEntry = entry
    /**
     * The same value goes to both descriptions and both view configs.
     */
    val viewTypeId = stopEntry.time.daysSinceBase()
    // Built from the journey, the stop location and the concrete entry class
    val stableId = "${stopEntry.journey.handle}${stop.location.name}${this::class.qualifiedName}".hashCode()

    private var enabled: Boolean = true

    val icon = formatter.getProductDrawable(entry)
    val hasIcon = icon != null

    val arrivalDescription by lazy {
        describeStopTime(true)
    }

    val departureDescription by lazy {
        describeStopTime(false)
    }

    /**
     * Expanded returns the cached arrivalDescription and collapsed returns departureDescription.
     * Neither string is recomputed when the flag changes.
     */
    val description: String
        get() = if (isExpanded()) arrivalDescription else departureDescription

    val currentViewConfig: StopTimeView.StopTimeUpdate
        get() = if (isExpanded()) arrivalViewConfig else departureViewConfig

    val hasClickListener: Boolean
        get() = clickListener != null

    /**
     * Returns a color resource id, so the caller has to resolve it to an actual color.
     */
    val platformTextColor: Int
        get() = if (platformChanged) R.color.haf_platform_changed else R.color.haf_text_normal

    open fun isExpanded(): Boolean {
        return expanded
    }

    open fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
    }

    fun getClickListener(): View.OnClickListener? {
        return clickListener
    }

    fun setClickListener(clickListener: View.OnClickListener?) {
        this.clickListener = clickListener
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    abstract fun bindView()

    /**
     * The two descriptions differ only in the time flag. Every other argument is fixed once the
     * entry is constructed.
     */
    private fun describeStopTime(time: Boolean): String {
        return formatter.buildDescription(
            stopEntry,
            arrival,
            time,
            viewTypeId,
            platformChanged,
            showDelay,
            arrivalSource,
            departureSource
        )
    }

    private fun createViewConfigFor(time: Boolean): StopTimeView.StopTimeUpdate {
        return StopTimeView.StopTimeUpdate(stop, arrival, time, viewTypeId, "stationtable")
    }
}
