/*
 * Serializable feed settings: channels default to an empty list and showInPushHistory to false.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

@Serializable
open class HCINewsFeed(
    var channels: List<HCINewsFeedChannel> = emptyList(),
    var showInPushHistory: Boolean = false

)
