package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Outcome of an HCI subscription service call: its result code and, on a server-side failure,
 * the server's error text.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCISubscrResult")
open class ResultInfo(
    var resultCode: ResultCode,
    var internalError: String? = null
)
