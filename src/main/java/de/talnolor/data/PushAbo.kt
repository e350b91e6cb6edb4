package de.talnolor.data

import de.talnolor.utils.ByteArrayTools
import java.util.Locale

/**
 * A subscription to push notifications: a connection, interval, journey, region or line abo.
 * The fields here are the ones every kind shares; Room stores them as columns of each kind's
 * table (connection_abo, interval_abo, journey_abo, region_abo).
 */
abstract class PushAbo {

    abstract var id: String

    var status: PushAboStatus = PushAboStatus.NONE

    /** Monday to Sunday; a selected day repeats the subscription on that weekday. */
    var selectedWeekdays: BooleanArray = BooleanArray(7)

    var partDescription: String? = null

    /** The upper-case event flags being monitored; null when none is set. */
    var monitorFlags: List<String>? = null

    var endDate: DateTimeValue? = null

    var subscribedChannelIds: List<String> = emptyList()

    var noSound: Boolean = false

    /** Notifications stay off until this time (see [isPaused]). */
    var pauseLimit: DateTimeValue? = null

    var notifyDepartureWithoutRTMin: Int = -1

    var notifyLeadTime: Int = -1

    var notifyInitialDelay: Int = -1

    /** Repetition is on as soon as any weekday is selected. */
    val isRepetitionSet: Boolean
        get() = selectedWeekdays.any { it }

    /** An expired limit reads as not paused; it is not cleared here. */
    val isPaused: Boolean
        get() = pauseLimit?.isAfterNow() ?: false

    open val startLocationName: String?
        get() = null

    open val destinationLocationName: String?
        get() = null

    /**
     * Adds the comma-separated flags, upper-cased with Locale.ROOT; flags already set are not
     * added twice.
     */
    fun addMonitorFlags(flags: String) {
        if (flags.isEmpty()) {
            return
        }
        val current = monitorFlags.orEmpty().toMutableList()
        for (flag in ByteArrayTools.toArray(flags.uppercase(Locale.ROOT), ",")) {
            if (flag !in current) {
                current.add(flag)
            }
        }
        monitorFlags = current
    }

    /**
     * Removes the comma-separated flags (upper-cased with Locale.ROOT); removing the last flag
     * resets the flags to null, which means no flags.
     */
    fun removeMonitorFlags(flags: String) {
        if (flags.isEmpty()) {
            return
        }
        val current = monitorFlags ?: return
        val removed = ByteArrayTools.toArray(flags.uppercase(Locale.ROOT), ",").toSet()
        monitorFlags = current.filter { it !in removed }.ifEmpty { null }
    }

    /** An empty query is always satisfied, even when no flags are set. */
    fun areAllMonitorFlagsSet(flags: String): Boolean {
        if (flags.isEmpty()) {
            return true
        }
        val current = monitorFlags ?: return false
        return ByteArrayTools.toArray(flags.uppercase(Locale.ROOT), ",").all { it in current }
    }

    abstract fun createCopy(): PushAbo

    /**
     * Copies the shared fields into [other] (id included) and returns it; the weekdays are copied
     * so that the two abos don't share one array.
     */
    open fun copyInto(other: PushAbo): PushAbo {
        other.id = id
        other.status = status
        other.selectedWeekdays = selectedWeekdays.copyOf()
        other.partDescription = partDescription
        other.monitorFlags = monitorFlags?.toList()
        other.endDate = endDate?.let { DateTimeValue(it) }
        other.subscribedChannelIds = subscribedChannelIds.toList()
        other.noSound = noSound
        other.pauseLimit = pauseLimit?.let { DateTimeValue(it) }
        other.notifyDepartureWithoutRTMin = notifyDepartureWithoutRTMin
        other.notifyLeadTime = notifyLeadTime
        other.notifyInitialDelay = notifyInitialDelay
        return other
    }

    enum class PushAboStatus {
        NONE, MONITORING, END_OF_MONITORING, INVALID, EXPIRED, NOT_MATCHING, SNOOZED_TODAY, ACTIVE, DEACTIVATED_BY_USER
    }

    companion object {
        /** Key of the Intent extra that carries an abo's id. */
        const val INTENT_EXTRA_SID = "sid"
    }
}
