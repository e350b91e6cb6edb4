/*
 * Holds one serializable notification; only uId lacks a default, so decoding needs it, while a
 * missing rcvRole becomes ReceiverRole.U.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

@Serializable
class HCINotification(
    var uId: String,
    var uPos: HCICoord? = null,
    var date: String? = null,
    var event: String? = null,
    var jid: String? = null,
    var lid: String? = null,
    var rcvRole: ReceiverRole = ReceiverRole.U,
    var rcvUId: String? = null,
    var time: String? = null
)
