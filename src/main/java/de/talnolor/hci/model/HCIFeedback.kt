/*
 * Mutable, open record for kotlinx serialization: uId is required, every other property is
 * nullable and defaults to null, except rcvRole, which defaults to ReceiverRole.U.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

@Serializable
open class HCIFeedback(
        var uId: String,

        var uPos: Coordinate? = null,

        var date: String? = null,

        var jid: String? = null,

        var lid: String? = null,

        var photoUrl: String? = null,

        var place: String? = null,

        var rcvRole: ReceiverRole = ReceiverRole.U,

        var rcvUId: String? = null,

        var text: String? = null,

        var time: String? = null
)
