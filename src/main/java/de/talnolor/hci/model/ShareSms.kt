/*
 * Serializable SMS share data; decoding fails without recvNum, while an absent msg becomes null.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIShareSMS")
public open class ShareSms(
    @SerialName("recvNum")
    public var recvNum: String,
    @SerialName("msg")
    public var msg: String? = null
)
