/*
 * Models one serializable train composition entry whose one-letter keys map onto longer property
 * names.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * p is never null and defaults to Placement.N when absent, while the other fields stay null.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCITrainCompositionT")
public open class TrainComposition5(
    @SerialName("a")
    public var label: String? = null,
    @SerialName("l")
    public var line: String? = null,
    @SerialName("n")
    public var number: String? = null,
    @SerialName("p")
    public var p: Placement = Placement.N,
    @SerialName("s")
    public var status: String? = null,
)
