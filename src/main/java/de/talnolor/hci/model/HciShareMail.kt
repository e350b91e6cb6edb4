/*
 * Holds mail sharing data: a required receiver address plus an optional comment and sender
 * details.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails when recvAddr is absent, since it has no default.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIShareMail")
public class HciShareMail(
    @SerialName("recvAddr") public var recvAddr: String,
    public var comment: String? = null,
    public var sendAddr: String? = null,
    public var sendName: String? = null,
)
