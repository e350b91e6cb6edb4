/*
 * Describes an RSS subscription result with its status, id and channels, plus an optional external
 * id, language and feed address.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only status and subscrId are required; absent channels decode as an empty list, other absent
 * keys as null.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCISubscrResultRSS")
public open class SubscrResultRss(
    @SerialName(value = "status")
    public var status: StatusCode,
    @SerialName(value = "subscrId")
    public var subscrId: kotlin.Int,
    @SerialName(value = "channels")
    public var channels: List<HCISubscrChannel> = emptyList<HCISubscrChannel>(),
    @SerialName(value = "externalId")
    public var externalId: kotlin.String? = null,
    @SerialName(value = "language")
    public var language: kotlin.String? = null,
    @SerialName(value = "rssAddress")
    public var rssAddress: kotlin.String? = null
)
