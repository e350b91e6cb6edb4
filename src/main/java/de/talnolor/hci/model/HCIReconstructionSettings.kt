/*
 * Serializable settings where every field has a default, so an empty object decodes with
 * useCombinedComparison true.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

@Serializable
public class HCIReconstructionSettings(
    public var flags: ReconstructionFlags? = null,

    public var times: ReconstructionTimes? = null,

    public var useCombinedComparison: Boolean = true
)
