package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A journey that a journey refers to (refJnyL): its id, how it relates (relief, replacement,
 * continuation, ...) and the stop indices of the journey between which the relation holds.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIJourneyReference")
open class HCIJourneyReference(
    var jid: String? = null,
    var type: HCIReferencedJourneyType? = null,
    var fIdx: Int? = null,
    var tIdx: Int? = null,
)
