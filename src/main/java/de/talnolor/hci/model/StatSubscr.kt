package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Statistics subscription of the push service: a region (regionId) or the journeys of its filters,
 * the days it runs on, and the monitor flags that select which status changes are sent.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCISubscrStatistics")
open class StatSubscr(
    @SerialName("monitorFlags")
    @get:JvmName("getMonitorFlags")
    var flags: List<MonitorFlag> = emptyList(),
    var regionId: Int = 0,
    @SerialName("jnyFltrL")
    var journeyFilters: List<JourneyFilter> = emptyList(),
    var serviceDays: ServiceDays? = null,
)
