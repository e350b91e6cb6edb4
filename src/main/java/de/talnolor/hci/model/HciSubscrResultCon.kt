/*
 * Describes a subscription result with a required status and subscription id. When absent,
 * channels default to empty, baim to false and the remaining strings to null.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCISubscrResultCon")
public open class HciSubscrResultCon(
    public var status: StatusCode,
    public var subscrId: Int,
    public var channels: List<HCISubscrChannel> = emptyList(),
    public var baim: Boolean = false,
    public var ctxRecon: String? = null,
    public var externalId: String? = null,
    public var language: String? = null,
)
