/*
 * Builds the display and spoken texts for one connection, all computed once in the constructor
 * from its sections, duration, eco data, usable time, distance, altitude and tariff. Each optional
 * piece ends up as either a formatted string or null, and null pieces are dropped when joined.
 * summaryText is joined with commas, while detailsText and fullText use semicolons. Whether any
 * section is a JourneyConSection decides if change counts or distance appear at all.
 */
package de.talnolor.ui.viewmodel

import android.content.Context
import android.content.res.Resources
import de.talnolor.app.MainConfig
import de.talnolor.common.R
import de.talnolor.data.Connection
import de.talnolor.data.JourneyConSection
import de.talnolor.utils.StringUtils
import de.talnolor.utils.TariffUtils

class ConnectionDescription(private val appContext: Context, private val connection: Connection, showPrice: Boolean) {
    /**
     * text containing number of transfers
     */
    val changesText: String?


    /**
     * text containing usable time
     */
    val timeAvailableText: String?

    /**
     * text containing estimated emissions caused by the journey
     */
    val emissionsText: String?

    /**
     * text containing distance to be traveled
     */
    val distanceText: String?
    val ascentText: String?
    val descentText: String?

    /**
     * text containing price
     */
    val priceText: String?

    /**
     * text containing duration of the journey
     */
    val durationText: String

    /**
     * this variable is used for summary-view
     * it contains:
     * [durationText], number of changes, [distanceText], [priceText], [emissionsText] <- in this exact order
     */
    val summaryText: String

    /**
     * spoken text containing the duration of the journey
     */
    val durationDescription: String

    /**
     * spoken details of this connection: changes, distance, ascent, descent, usable time, price and emissions
     */
    val detailsText: String

    /**
     * [durationDescription] followed by the details of [detailsText]
     */
    val fullText: String

    val resources: Resources
        get() = appContext.resources

    private val isDirect: Boolean

    init {
        // Direct means no section is a JourneyConSection, so an empty section list also counts as
        // direct.
        isDirect = connection.sections.none { it is JourneyConSection }

        durationText = StringUtils.formatDurationPdb(
            appContext,
            connection.duration,
            StringUtils.DurationFormatType.CON_OVERVIEW
        )

        // Emissions are kept only when the value is not negative and the config flag (read with
        // true as fallback) allows them; otherwise every emissions text stays null.
        val ecoValue =
            if (connection.ecoInformation.cO2Emission >= 0 && MainConfig.getInstance()
                    .getBoolean("TRAVEL_INFOS_SHOW_CO2_DEFAULT", true)
            ) connection.ecoInformation.cO2Emission else null

        emissionsText = ecoValue?.let {
            // Values below 0.1 use a separate template: 0.05 goes to the small variant, while 0.1
            // or 2.3 use the regular one.
            if (it.toDouble() >= 0.1) {
                resources.getString(R.string.haf_connection_eco, it.toDouble())
            } else {
                resources.getString(R.string.haf_connection_eco_small, it.toDouble())
            }
        }

        // Both locals are assigned in either branch below; they feed only the summary and the
        // spoken details, not changesText.
        var changesSummary: String? = null
        var changesDescription: String? = null
        // A direct connection has no change text in the short text, the summary or the details.
        if (isDirect) {
            changesText = null
            changesSummary = null
            changesDescription = null
        } else {
            val changes = connection.transferCount
            changesText = resources.getString(R.string.haf_changes_short, changes.toString())
            // The plural form follows the transfer count, so 1 and 3 pick different quantity
            // strings.
            changesSummary = resources.getQuantityString(R.plurals.haf_changes, changes, changes)
            changesDescription = resources.getQuantityString(R.plurals.haf_plural_changes_description, changes, changes)
        }
        val timeAvailable = connection.usableTime
        val usableTime =
            StringUtils.formatDurationMinutes(appContext, timeAvailable, StringUtils.DurationFormatType.SHORT)
        // The duration is formatted even when negative, but a negative usable time hides the text.
        timeAvailableText = if (timeAvailable >= 0) usableTime else null

        val distance = StringUtils.getFormattedDistance(appContext, connection.distance)
        // Distance is shown only for direct connections and is then also part of the summary and
        // details.
        distanceText = if (isDirect) distance else null

        // Ascent and descent are filled only for a single non-journey section; longer or journey
        // connections leave both null.
        if (connection.sections.size == 1 && connection.sections[0] !is JourneyConSection) {
            val section = connection.sections[0]

            val ascent = section.altitudeInfo.positive
            // A missing positive value keeps ascentText null; a present one is truncated to Int
            // before formatting.
            ascentText = ascent?.let {
                StringUtils.getFormattedAltitude(appContext, it.toInt())
            }

            val descent = section.altitudeInfo.negative
            descentText = descent?.let {
                StringUtils.getFormattedAltitude(appContext, it.toInt())
            }
        } else {
            ascentText = null
            descentText = null
        }

        val priceShort = connection.getTariff()?.let {
            TariffUtils.getShortPriceText(appContext, it)
        }

        // With showPrice false, the price drops out of priceText, the summary and the spoken
        // details, even if a tariff exists.
        priceText = if (showPrice) priceShort else null

        //create SummaryText with durationText, changes, distance, tariff, ecoValue (in that exact order)
        summaryText = listOfNotNull(durationText, changesSummary, distanceText, priceText, emissionsText).joinToString(", ")

        // Each present short text is wrapped in a sentence template; absent ones stay null and are
        // skipped in the list below.
        val changesDetails = changesDescription
        val distanceDetails = distanceText?.let { resources.getString(R.string.haf_descr_conn_trip_distance, distanceText) }
        val ascentDetails = ascentText?.let { resources.getString(R.string.haf_descr_conn_trip_ascent, it) }
        val descentDetails = descentText?.let { resources.getString(R.string.haf_descr_conn_trip_descent, it) }
        val availableTimeDescription = timeAvailableText?.let { resources.getString(R.string.haf_descr_conn_trip_avail_time, it) }
        val priceDescription = priceText?.let { resources.getString(R.string.haf_descr_conn_trip_price, it) }
        val emissionsDescription = emissionsText?.let { resources.getString(R.string.haf_descr_conn_trip_emissions, it) }

        // The order here is the order in which details are spoken.
        val listOfDetails = listOfNotNull(
            changesDetails,
            distanceDetails,
            ascentDetails,
            descentDetails,
            availableTimeDescription,
            priceDescription,
            emissionsDescription)

        durationDescription = buildDurationText()
        detailsText = listOfDetails.joinToString("; ")
        // With only changes and price present, the result is duration; changes; price.
        fullText = (listOf(durationDescription) + listOfDetails).joinToString("; ")
    }

    /**
     * The duration is read as hours times 100 plus minutes. 145 gives 1 hour and 45 minutes. 30
     * leaves the hours part empty and gives 30 minutes.
     */
    fun buildDurationText(): String {
        val minutes = connection.duration
        // Integer division drops the minutes part, so 205 gives 2 hours.
        val numHours = minutes / 100
        // The trailing space separates the hours from the minutes text.
        val durationHoursText = if (numHours > 0) {
            resources.getQuantityString(
                R.plurals.haf_plural_hours,
                numHours,
                numHours
            ) + " "
        } else {
            ""
        }
        // The minutes text is always added, so 200 reads as 2 hours followed by the zero-minutes
        // plural.
        val numMinutes = minutes % 100
        val durationMinutesText =
            resources.getQuantityString(R.plurals.haf_plural_minutes, numMinutes, numMinutes)

        return resources.getString(R.string.haf_descr_conn_trip_duration, durationHoursText + durationMinutesText)
    }
}
