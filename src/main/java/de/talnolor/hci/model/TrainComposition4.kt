/*
 * Serializable train composition model mapped to one-letter keys; every field has a default, so
 * any may be absent.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent x leaves index null, while absent s gives count 0.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCITrainCompositionPD")
public open class TrainComposition4(
    @SerialName("PS") public var entries: List<HciTrainCompositionPs> = emptyList(),
    @SerialName("b") public var expanded: Boolean = false,
    @SerialName("d") public var mode: CompositionKind = CompositionKind.A,
    @SerialName("i") public var label: String? = null,
    @SerialName("s") public var count: Int = 0,
    @SerialName("x") public var index: Int? = null,
)
