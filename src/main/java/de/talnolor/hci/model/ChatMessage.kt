/*
 * Holds one chat message for serialization, with each Kotlin property mapped by @SerialName to a
 * short wire key such as uId for senderId.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Keys with defaults may be missing from decoded input: receiverRole then becomes ReceiverRole.U,
 * and position, jid, lid and receiverId become null.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIChatMessage")
public open class ChatMessage(
    @SerialName("date")
    public var date: String,

    @SerialName("text")
    public var text: String,

    @SerialName("time")
    public var time: String,

    @SerialName("uId")
    public var senderId: String,

    @SerialName("uPos")
    public var position: Coordinate? = null,

    @SerialName("jid")
    public var jid: String? = null,

    @SerialName("lid")
    public var lid: String? = null,

    @SerialName("rcvRole")
    public var receiverRole: ReceiverRole = ReceiverRole.U,

    @SerialName("rcvUId")
    public var receiverId: String? = null
)
