/*
 * Serializable request body for a check-in or journey-store service call, sent as an
 * HCIServiceRequest subtype; its optional fields default to null or -1.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * In polymorphic serialization, this serial name, not the Kotlin class name, identifies the
 * subtype.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_CheckInJourneyStore")
open class CheckInJourneyStoreRequest(
    var checkIn: Boolean,
    var jid: String,
    var uId: String,
    var uPos: Coordinate? = null,
    var aLocIdx: Int = -1,
    var dLocIdx: Int = -1,
    var date: String? = null,
) : HCIServiceRequest()
