/*
 * Holds a record that kotlinx.serialization reads and writes, mapping short serialized keys such
 * as "A" and "tcctX" onto named mutable properties.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a missing key decodes to an empty list, null, zero or false
 * instead of failing.
 */
@Serializable
class HCITrainCompositionC(
    @SerialName("A")
    var items: List<TrainCompositionA> = emptyList(),
    @SerialName("i")
    var trainNumber: String? = null,
    @SerialName("l")
    var position: Int = 0,
    @SerialName("n")
    var origin: String? = null,
    @SerialName("r")
    var reversed: Boolean = false,
    @SerialName("s")
    var destination: String? = null,
    @SerialName("t")
    var note: String? = null,
    @SerialName("tcctX")
    var version: Int? = null
)
