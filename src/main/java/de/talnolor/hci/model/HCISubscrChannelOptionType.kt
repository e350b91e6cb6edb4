package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCISubscrChannelOptionType in the HCI backend's JSON, in the order of SubscrChannelOptionTypeSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCISubscrChannelOptionType")
enum class HCISubscrChannelOptionType {
    @SerialName("CUSTOMER_TYPE")
    CUSTOMER_TYPE,
    @SerialName("FIRSTNAME")
    FIRSTNAME,
    @SerialName("INCOMP")
    INCOMP,
    @SerialName("LASTNAME")
    LASTNAME,
    @SerialName("NO_SOUND")
    NO_SOUND,
    @SerialName("QUERY_LINK_PARAMS")
    QUERY_LINK_PARAMS,
    @SerialName("REFID")
    REFID,
    @SerialName("SALUTATION")
    SALUTATION,
    @SerialName("SILENT")
    SILENT,
    @SerialName("TEXT")
    TEXT,
    @SerialName("TITLE")
    TITLE,
    @SerialName("UNDEF")
    UNDEF,
    @SerialName("URL_OBSERVATION_END")
    URL_OBSERVATION_END,
    @SerialName("URL_PLANDATA_CHANGED")
    URL_PLANDATA_CHANGED,
    @SerialName("URL_REALTIME_EVENT")
    URL_REALTIME_EVENT;

    companion object {
        /** The option type of the same constant name; any other name gives UNDEF. */
        @JvmStatic
        fun fromName(name: String): HCISubscrChannelOptionType = values().firstOrNull { it.name == name } ?: UNDEF

        /** The option type whose name is [value]; throws IllegalArgumentException for any other. */
        @JvmStatic
        fun fromValue(value: String): HCISubscrChannelOptionType =
            values().firstOrNull { it.name == value } ?: throw IllegalArgumentException(value)
    }
}
