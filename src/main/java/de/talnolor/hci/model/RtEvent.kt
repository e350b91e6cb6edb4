/*
 * Models one real-time subscription change event as a serializable record with its change, channel
 * and receive details, plus optional connection sections, statistics, train info and message text.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The first five properties are required in the input, while each later one falls back to an empty
 * list or null when absent.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCISubscrEventRT")
open class HCISubscrEventRT(
    var changeId: String,
    var changeType: HCISubscrChangeType,
    var channelId: String,
    var channelType: ChannelType,
    var received: String,
    var rtConSecInfos: List<SubscrRTConSecInfo> = listOf(),
    var statInfo: SubscrRTStatisticsInfo? = null,
    var templateVariables: List<NamedValue> = listOf(),
    var trainInfo: HCISubscrRTTrainInfo? = null,
    var affectedIndex: Int? = null,
    var changeSubType: String? = null,
    var date: String? = null,
    var msg: String? = null,
    var msgFormatted: String? = null,
    var planrtTS: String? = null,
    var title: String? = null
)
