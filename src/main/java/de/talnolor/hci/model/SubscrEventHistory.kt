package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 *    Message that contains the history of events concerning the subscription
 */
@Serializable
class SubscrEventHistory(

    // History of IM messages
    var himEvents: List<HimEvent> = emptyList(),

    // History of Realtime events
    var rtEvents: List<RtEvent> = emptyList()
)
