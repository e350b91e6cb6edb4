/*
 * Serializable reference to a HIM message by hid, with optional service-day sets and source.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * hid has no default, so decoding fails when it is missing.
 */
@Serializable
public open class HCIHimMatchHimMessage(
    @SerialName(value = "hid")
    var hid: String,
    var cDays: HCIServiceDays? = null,
    var vDays: HCIServiceDays? = null,
    var msgSrc: String? = null
)
