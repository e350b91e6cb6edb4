package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Zugzusammensetzung.
 */
@Serializable
public open class HCITrainCompositionCT(
    @SerialName("i") @JvmField public var id: String,
    @SerialName("l") @JvmField public var size: Int,
    @SerialName("A") @JvmField public var sections: List<TrainCompositionA> = emptyList(),
    @SerialName("s") @JvmField public var origin: String? = null,
    @SerialName("t") @JvmField public var destination: String? = null,
)
