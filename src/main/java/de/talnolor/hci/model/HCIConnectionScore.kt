/*
 * Mutable serializable holder of a Long score, a string and a required list of integers.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public open class HCIConnectionScore(
    public var score: Long,
    public var scoreS: String,
    @SerialName("conRefL")
    public var conRefs: List<Int>,
)
