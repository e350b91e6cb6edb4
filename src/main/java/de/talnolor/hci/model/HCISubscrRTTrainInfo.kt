/*
 * Serializable open holder that pairs required arrival and departure stop info with an event list,
 * an optional last stop and position, and a flag that defaults to false.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

@Serializable
open class HCISubscrRTTrainInfo(
    val arrStop: HCISubscrRTStopInfo,
    val depStop: HCISubscrRTStopInfo,
    val himEvents: List<HCISubscrEventHIM> = emptyList(),
    val lastStop: HCISubscrRTStopInfo? = null,
    val pos: HCICoord? = null,
    val hasRT: Boolean = false
)
