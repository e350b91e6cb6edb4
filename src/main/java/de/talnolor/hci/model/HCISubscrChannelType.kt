package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCISubscrChannelType in the HCI backend's JSON, in the order of HCISubscrChannelTypeSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCISubscrChannelType")
enum class HCISubscrChannelType {
    @SerialName("ANDROID")
    ANDROID,
    @SerialName("EMAIL")
    EMAIL,
    @SerialName("FBBOT")
    FBBOT,
    @SerialName("INCOMP")
    INCOMP,
    @SerialName("IPHONE")
    IPHONE,
    @SerialName("JSON")
    JSON,
    @SerialName("NOTIFY")
    NOTIFY,
    @SerialName("SMS")
    SMS,
    @SerialName("UNDEF")
    UNDEF,
    @SerialName("VTT")
    VTT,
    @SerialName("WEBPUSH")
    WEBPUSH,
    @SerialName("WHATSAPP")
    WHATSAPP,
    @SerialName("WINDOWS")
    WINDOWS,
    @SerialName("XML")
    XML;

    companion object {
        /** The channel type of the same constant name; any other name gives UNDEF. */
        @JvmStatic
        fun fromName(name: String): HCISubscrChannelType = values().firstOrNull { it.name == name } ?: UNDEF

        /** The channel type whose wire name is [value]; throws IllegalArgumentException for any other. */
        @JvmStatic
        fun fromValue(value: String): HCISubscrChannelType = values().firstOrNull { it.name == value } ?: throw IllegalArgumentException(value)
    }
}
