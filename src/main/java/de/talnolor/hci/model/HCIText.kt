/*
 * Holds display text plus its instruction intervals, which default to empty.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

@Serializable
open class HCIText(
    var text: String,
    var textInstructionIntervalL: List<HCITextInstructionInterval> = emptyList()
)
