package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A direction text of a journey (dirL), shown for the part of the run it applies to. */
@Serializable
@SerialName("de.talnolor.hci.model.HCIJourneyDirection")
open class HCIJourneyDirection(
    var txt: String? = null,
    var flg: String? = null,
)
