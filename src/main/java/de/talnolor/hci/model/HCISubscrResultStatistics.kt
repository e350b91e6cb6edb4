package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Push Service result: subscription status and settings.
 */
@Serializable
public class HCISubscrResultStatistics public constructor(
    /**
     * Error code.
     */
    public var status: StatusCode,
    /**
     * Subscription ID / Identification of a subscription.
     */
    public var subscrId: Int,
    /**
     * List of channels
     */
    public var channels: List<HCISubscrChannel> = emptyList(),
    /**
     * List of journey filters.
     */
    @SerialName(value = "jnyFltrL")
    public var jnyFilters: List<JourneyFilter> = emptyList(),
    /**
     * List of station pairs
     */
    @SerialName(value = "stPairL")
    public var stPairs: List<SubscrStationPair> = emptyList(),
    /**
     * If true, BAIM is enabled
     */
    public var baim: Boolean = false,
    /**
     * Optional external ID.
     */
    public var externalId: String? = null,
    /**
     * Language code of the subscription.
     */
    public var language: String? = null,
    /**
     * Regional external ID, 0 if not set.
     */
    public var regExtId: Int = 0,
)
