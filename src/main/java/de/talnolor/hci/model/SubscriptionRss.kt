package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** RSS subscription data */
@Serializable
@SerialName("de.talnolor.hci.model.HCISubscrRSS")
public open class SubscriptionRss(
    /** RSS address */
    public val rssAddress: String,
    /** Service days */
    public var serviceDays: ServiceDays? = null,
    /** Data */
    public var data: String? = null,
)
