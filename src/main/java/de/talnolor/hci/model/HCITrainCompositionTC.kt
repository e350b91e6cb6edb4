/*
 * Serializable composition record whose properties are read and written under short JSON keys set
 * by SerialName, and only groups has no default, so decoding fails without the GR key.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Other omitted keys decode to an empty traction list, direction A, false and validity B.
 */
@Serializable
public open class HCITrainCompositionTC(
    @SerialName(value = "GR")
    public var groups: List<HCITrainCompositionGR>,
    @SerialName(value = "T")
    public var tractionUnits: List<TrainComposition5> = emptyList(),
    @SerialName(value = "d")
    public var kind: HCITrainCompositionDirection = HCITrainCompositionDirection.A,
    @SerialName(value = "r")
    public var reversed: Boolean = false,
    @SerialName(value = "v")
    public var vehicleSet: HCITrainCompositionValidity = HCITrainCompositionValidity.B
)
