package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Statistics subscription of the push service for one region: the region and the monitor flags
 * that select which of its status changes are sent.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCISubscrStatistics")
open class StatSubscr(
    @SerialName("monitorFlags")
    var flags: List<MonitorFlag> = emptyList(),
    var regionId: Int = 0,
)
