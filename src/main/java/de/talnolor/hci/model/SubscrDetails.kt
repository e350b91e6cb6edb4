package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Details of user subscription
 */

@Serializable
@SerialName("de.talnolor.hci.model.HCISubscrUserDetails")
open class SubscrDetails(
    var userId: String,
    /**
     * Alternative channels to be chosen from
     */
    var availableChannels: List<HCISubscrChannel> = listOf(),
    /**
     * Channels and trigger parameters
     */
    var channels: List<HCISubscrChannel> = listOf(),
    var hysteresis: HCISubscrHysteresisCon? = null,
    /**
     * Language in which messages will be formatted
     */
    var language: String? = null,
    /**
     * Messages for this time should not be sent
     */
    var pauseBegin: String? = null,
    /**
     * Messages for this time should not be sent
     */
    var pauseEnd: String? = null
)
