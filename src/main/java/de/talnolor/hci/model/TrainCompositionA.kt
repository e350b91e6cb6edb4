package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire keys are one letter: c, T, n, p. Only code is required. A missing key leaves no carriages,
 * not numbered, and placement N.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCITrainCompositionA")
public open class TrainCompositionA(
    /** Used to specify a train fragment by a code. */
    @SerialName("c")
    public var code: String,
    /** List of TrainComposition5 objects defining the railcars of the train fragment. */
    @SerialName("T")
    public var carriages: List<TrainComposition5> = emptyList(),
    /** If set to true then the railcars are numbered. Otherwise set to false. */
    @SerialName("n")
    public var numbered: Boolean = false,
    /** Placement of the train fragment. */
    @SerialName("p")
    public var placement: Placement = Placement.N
)
