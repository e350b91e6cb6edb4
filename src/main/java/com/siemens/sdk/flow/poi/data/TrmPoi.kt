/*
 * Serializable point-of-interest record whose helpers turn its fields into display values: the
 * distance from a user Location, either as text in metres or kilometres or as a raw Float, and the
 * schedule entries as start-to-end text. Both distance helpers split latlng on a comma and take
 * the first two parts. Both schedule properties read poiScheduleElements against the current time
 * on every access, and scheduledDays shortens each end time through formatTillAccordingFrom.
 */
package com.siemens.sdk.flow.poi.data

import android.location.Location
import java.io.Serializable
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.time.Instant
import java.util.Date
import java.util.Locale

data class TrmPoi(
    val id: Int? = 0,
    val status: Int? = 0,
    val activeFrom: Date,
    val activeTill: Date,
    val visibleFrom: Date,
    val visibleTill: Date,
    val name: String? = "",
    val description: String? = "",
    val latlng: String? = null,
    val poiCategory: TrmPoiCategory? = null,
    val poiType: TrmPoiType? = null,
    val imagesRef: String? = "",
    val selfWebContentLink: String? = "",
    val poiScheduleElements: List<TrmPoiScheduleElement> = emptyList()
): Serializable {
    /**
     * Chooses how much of the end time to show. Only HH:mm appears when both dates fall in the
     * current year and share month and day, dd.MM. HH:mm when both are in the current year on
     * different days, and the full date otherwise; e.g. 03.05. 10:00 to 03.05. 12:00 this year
     * gives "12:00".
     */
    fun formatTillAccordingFrom(from: Date, till: Date): String {
        val format = if (from.year == till.year && from.year == Date().year) {
            if (from.month == till.month && from.date == till.date) SimpleDateFormat("HH:mm", Locale.getDefault()) else SimpleDateFormat("dd.MM. HH:mm", Locale.getDefault())
        } else {
            SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())
        }
        return format.format(till)
    }

    fun getDistanceString(userLocation: Location): String{
        // latlng is read as "latitude,longitude" in decimal-point notation. Null, empty or
        // malformed yields an empty string.
        if (latlng == null || latlng.isEmpty()) return ""
        val targetLocation = Location("")
        targetLocation.latitude = latlng.split(",").getOrNull(0)?.toDoubleOrNull() ?: return ""
        targetLocation.longitude = latlng.split(",").getOrNull(1)?.toDoubleOrNull() ?: return ""
        var distance = userLocation.distanceTo(targetLocation)
        val unit: String
        // Example: 850.4 gives "850 m", while 2345 becomes 2.345 and prints "2 km", because the
        // "#" pattern keeps no decimals.
        if (distance < 1000) {
            unit = " m"
        } else {
            unit = " km"
            distance /= 1000f
        }
        val distanceValue = DecimalFormat("#").format(distance)
        return "$distanceValue$unit"
    }

    fun identifyDistance(userLocation: Location): Float{
        val targetLocation = Location("")
        // A null, empty or malformed latlng yields 0f instead of a distance.
        targetLocation.latitude = latlng?.split(",")?.getOrNull(0)?.toDoubleOrNull() ?: return 0f
        targetLocation.longitude = latlng?.split(",")?.getOrNull(1)?.toDoubleOrNull() ?: return 0f
        // distanceTo returns metres as a Float.
        return userLocation.distanceTo(targetLocation)
    }

    /**
     * Computed on each read, and an element starting exactly now counts as upcoming. Since every
     * kept difference is zero or positive, minBy returns the element with the earliest
     * scheduleFrom.
     */
    val closestNextScheduledDay: TrmPoiScheduleElement?
        get() {
            if (poiScheduleElements.isEmpty()) return null
            val currentDate = Date.from(Instant.now())
            // Filter out past dates and choose the closest upcoming date
            val upcomingDates = poiScheduleElements.filter { it.scheduleFrom.after(currentDate) || it.scheduleFrom == currentDate }
            if (upcomingDates.isEmpty()) return null
            // Choose the closest upcoming date by finding the minimum time difference
            return upcomingDates.minBy { it.scheduleFrom.toInstant().toEpochMilli() - currentDate.toInstant().toEpochMilli() }
        }

    val scheduledDays: List<String>
        get() {
            return if (poiScheduleElements.isNotEmpty()) {
                val formatter = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())
                val currentDate = Date.from(Instant.now())
                "All scheduled dates: ${poiScheduleElements.map { it.scheduleFrom }}"
                // Sorting by offset from now orders the same way as sorting by scheduleFrom, so
                // the latest start comes first; each line is "start - end" followed by a newline.
                poiScheduleElements
                    .sortedByDescending { it.scheduleFrom.toInstant().toEpochMilli() - currentDate.toInstant().toEpochMilli() }
                    .map {
                        "${formatter.format(it.scheduleFrom)} - ${formatTillAccordingFrom(it.scheduleFrom, it.scheduleTill)}\n"
                    }
            } else {
                emptyList()
            }
        }
}
