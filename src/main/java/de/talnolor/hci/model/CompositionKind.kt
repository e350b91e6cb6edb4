package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Kind of a train composition display (d of TrainComposition4); A is the value used when none is sent.
 */
@Serializable
enum class CompositionKind {
    @SerialName("A")
    A
}
