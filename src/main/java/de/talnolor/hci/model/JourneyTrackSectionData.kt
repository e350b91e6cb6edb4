/*
 * Serializable mutable holder pairing optional reconstruction section data with a date and match
 * time span.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so a decoded object may carry none of them.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIJourneyTrackSectionData")
open class JourneyTrackSectionData(
        var secData: ReconstructionSectionData? = null,
        var date: String? = null,
        var matchTimeSpanBegin: String? = null,
        var matchTimeSpanEnd: String? = null
)
