/*
 * Holds a serializable train-composition record that pairs each planned value (rank, section,
 * vehicles) with a realtime counterpart, read from one- or two-letter keys such as r and rRT.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property is nullable with a null default, so decoding accepts input lacking any of these
 * keys.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCITrainCompositionOC")
public open class TrainCompositionOc(
    @SerialName("c")
    public var category: String? = null,

    @SerialName("n")
    public var name: String? = null,

    @SerialName("r")
    public var rank: Int? = null,

    @SerialName("rRT")
    public var rankRealtime: Int? = null,

    @SerialName("s")
    public var section: Section? = null,

    @SerialName("sRT")
    public var sectionRealtime: Section? = null,

    @SerialName("v")
    public var vehicles: Int? = null,

    @SerialName("vRT")
    public var vehiclesRealtime: Int? = null
)
