package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Train composition entry (PS).
 */
@Serializable
open class HCITrainCompositionPS(
    @SerialName("e") var count: Int = 0,
    /**
     * Name of the train's compositions.
     */
    @SerialName("n") var name: String? = null,
    @SerialName("s") var size: Int = 0,
)
