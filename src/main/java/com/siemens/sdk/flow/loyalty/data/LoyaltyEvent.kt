package com.siemens.sdk.flow.loyalty.data

import java.util.Date

/**
 * Something the user did that counts in loyalty campaigns (eventType, value, label and
 * "key==value" parameters), sent to the content backend with setLoyaltyEvents.
 */
class LoyaltyEvent {
    var appId: String? = null
    var userId: String? = null
    var eventType: Int = 0
    var eventLabel: String? = null
    var eventValue: Double = 0.0
    var eventTypeParams: String? = null
    var eventDate: Date? = null
}
