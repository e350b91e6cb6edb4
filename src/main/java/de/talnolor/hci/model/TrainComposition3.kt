/*
 * Serializable train composition keyed by one-letter or two-letter JSON names. trainNumber is the
 * only required field; every other field falls back to empty, zero or false when absent.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
open class TrainComposition3(
    @SerialName("i")
    var trainNumber: String,
    @SerialName("C")
    var coaches: List<HCITrainCompositionC> = emptyList(),
    @SerialName("T")
    var tags: List<TrainComposition5> = emptyList(),
    @SerialName("fc")
    var frontCoachCount: Int = 0,
    @SerialName("lc")
    var lastCoachCount: Int = 0,
    @SerialName("r")
    var reversed: Boolean = false
)
