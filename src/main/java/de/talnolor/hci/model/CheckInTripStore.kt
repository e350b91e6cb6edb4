package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * @property checkIn Flag to identify, whether the check-in ('true') or check-out ('false') shall be processed.
 * @property reconCtx Context of the requested journey.
 * @property uId A unique identifier for the requesting application.
 * @property uPos Timestamp und exact geo coordinate of the check-in/check-out.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_CheckInTripStore")
public class CheckInTripStore(
    public var checkIn: Boolean,

    public var reconCtx: String,

    public var uId: String,

    public var uPos: Coordinate? = null
) : HCIServiceRequest()
