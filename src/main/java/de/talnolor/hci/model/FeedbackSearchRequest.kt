/*
 * Holds the criteria of a feedback search as a kotlinx-serializable HCIServiceRequest, with every
 * field mutable and defaulted so callers set only the ones they need.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * Unset fields keep their defaults: empty filter lists, null strings and rectangle, period -1 and
 * receiver role U.
 */
@Serializable
public open class FeedbackSearchRequest(

    public var jnyFltrL: List<JourneyFilter> = emptyList(),
    public var locFltrL: List<LocationFilter> = emptyList(),
    public var rect: HCIGeoRect? = null,
    public var date: String? = null,
    public var period: Int = -1,
    public var rcvRole: ReceiverRole = ReceiverRole.U,
    public var rcvUId: String? = null,
    public var text: String? = null,
    public var time: String? = null,
    public var uId: String? = null,

    ) : HCIServiceRequest()
