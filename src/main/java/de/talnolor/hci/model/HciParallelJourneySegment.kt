/*
 * Mutable serializable record of a parallel journey segment with journey id, fromLocX, toLocX and
 * type.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent keys decode to null or SegmentType.UNDEF.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIParallelJourneySegment")
public open class HciParallelJourneySegment(
    @SerialName("fLocX")
    public var fromLocX: Int? = null,
    @SerialName("jid")
    public var journeyId: String? = null,
    @SerialName("tLocX")
    public var toLocX: Int? = null,
    public var type: SegmentType = SegmentType.UNDEF,
)
