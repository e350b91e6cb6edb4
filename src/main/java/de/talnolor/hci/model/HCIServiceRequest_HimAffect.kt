/*
 * Serializable HimAffect request, a subtype of HCIServiceRequest.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * Only himId and dirLocL must be given; jnyFltrL defaults empty, maxChg to 1000, the rest to null.
 */
@Serializable
public open class HCIServiceRequest_HimAffect public constructor(
    public var himId: String,
    public var dirLocL: List<HCILocation>,
    public var jnyFltrL: List<JourneyFilter> = listOf(),
    public var dateB: String? = null,
    public var dateE: String? = null,
    public var maxChg: Int = 1000,
    public var maxDist: Int? = null,
    public var maxDur: Int? = null,
    public var timeB: String? = null,
    public var timeE: String? = null,
) : HCIServiceRequest()
