/*
 * Holds five optional integers decoded from a JSON object whose short keys are mapped to longer
 * property names.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Any key absent from the input decodes as null.
 */
@Serializable
public class HCIJourneyRemark(
    @SerialName("fIdx")
    public var fromIdx: Int? = null,
    @SerialName("fLocX")
    public var fromLocX: Int? = null,
    @SerialName("remX")
    public var remX: Int? = null,
    @SerialName("tIdx")
    public var toIdx: Int? = null,
    @SerialName("tLocX")
    public var toLocX: Int? = null
)
