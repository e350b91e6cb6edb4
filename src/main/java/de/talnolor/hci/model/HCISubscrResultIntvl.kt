package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * Result of a subscription in interval mode.
 */
@Serializable
public class HCISubscrResultIntvl(
    /**
     * Alighting stop
     */
    public var arrLoc: HCILocation,
    /**
     * Boarding stop
     */
    public var depLoc: HCILocation,
    /**
     * Checking period of the subscription.
     */
    public var period: Int,
    /**
     * Aggregated status.
     */
    public var status: StatusCode,
    /**
     * Subscription ID.
     */
    public var subscrId: Int,
    /**
     * Time of last subscription request.
     */
    public var time: String,
    /**
     * Channels listing.
     */
    public var channels: List<HCISubscrChannel> = emptyList(),
    /**
     * Journey filter list.
     */
    public var jnyFltrL: List<JourneyFilter> = emptyList(),
    /**
     * Via stop list.
     */
    public var viaLocL: List<HCILocation> = emptyList(),
    public var baim: Boolean = false,
    /**
     * Change time profile
     */
    public var chgTimeProfile: HCIChangeTimeProfile? = null,
    /**
     * Reconstruction context
     */
    public var ctxRecon: String? = null,
    /**
     * External id
     */
    public var externalId: String? = null,
    /**
     * Language.
     */
    public var language: String? = null,
    /**
     * Maximum number of changes.
     */
    public var maxChg: Int? = null,
    /**
     * Minimum change time.
     */
    public var minChgTime: Int? = null,
)
