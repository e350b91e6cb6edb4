/*
 * Holds a serializable, mutable set of subscription settings: two locations, service days, a
 * period and a time string, with every other setting optional.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization treats properties with defaults as optional, so input may omit everything
 * but the first five, which must be present or decoding fails.
 */
@Serializable
open class HCISubscrIntvl(
    var arrLoc: HCILocation,
    var depLoc: HCILocation,
    var serviceDays: ServiceDays,
    var period: Int,
    var time: String,
    var hysteresis: HCISubscrHysteresisCon? = null,
    var jnyFltrL: List<JourneyFilter> = emptyList(),
    var monitorFlags: List<MonitorFlag> = emptyList(),
    var viaLocL: List<HCILocation> = emptyList(),
    var chgTimeProfile: HCIChangeTimeProfile? = null,
    var ctxRecon: String? = null,
    var data: String? = null,
    var maxChg: Int? = null,
    var minChgTime: Int? = null,
    var negativeAttributes: String? = null,
    var positiveAttributes: String? = null,
    var serviceDensityNumberThreshold: Int? = null,
    var serviceDensityWaittimeThreshold: Int? = null,
    var startChildrenImmediately: Boolean? = null,
)
