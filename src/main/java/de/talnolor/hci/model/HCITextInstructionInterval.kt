/*
 * Pairs a start and end index with textInstructionX; all three keys are required when decoding.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

@Serializable
class HCITextInstructionInterval(
    var endIndex: Int,
    var startIndex: Int,
    var textInstructionX: Int,
)
