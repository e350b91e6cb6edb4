/*
 * Serializable holder of score-group and selection lists plus a score variant.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so any of them may be absent when decoding.
 */
@Serializable
public open class HCIConnectionScoreGroupSettings(
    var conGrpL: List<HCIConnectionScoreGroup> = emptyList(),

    var selectL: List<HCIConnectionScoreGroupSelection> = emptyList(),

    /**
     * Defaults to RADIO.
     */
    var variant: HCIConScoreVariant = HCIConScoreVariant.RADIO
)
