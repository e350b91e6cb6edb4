/*
 * Serializable pair of reliability options for the original and the alternative, each decoding to
 * UNDEF when absent.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

@Serializable
class HCIConnectionReliability(
    var alternative: HCIReliabilityOption = HCIReliabilityOption.UNDEF,
    var original: HCIReliabilityOption = HCIReliabilityOption.UNDEF,
)
