/*
 * Eighteen kinds of journey reference that kotlinx.serialization maps one to one onto JSON strings
 * equal to the constant names. Apart from DEFAULT, DEFAULT_R and UNDEF, they come in HAT_ and IST_
 * pairs that share the same eight suffixes, kept in alphabetical order.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIReferencedJourneyType in the HCI backend's JSON, in the order of HCIReferencedJourneyTypeSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIReferencedJourneyType")
enum class HCIReferencedJourneyType {
    @SerialName("DEFAULT")
    DEFAULT,
    @SerialName("DEFAULT_R")
    DEFAULT_R,
    /**
     * Each HAT_ constant has an IST_ twin with the same suffix, so a new suffix belongs under both
     * prefixes if the pairing is to hold.
     */
    @SerialName("HAT_ENTLASTUNG")
    HAT_ENTLASTUNG,
    @SerialName("HAT_ERSATZFAHRT")
    HAT_ERSATZFAHRT,
    @SerialName("HAT_FORTFUEHRUNG")
    HAT_FORTFUEHRUNG,
    @SerialName("HAT_FORTFUEHRUNG_DURCH_ZUSAMMENFUEHRUNG")
    HAT_FORTFUEHRUNG_DURCH_ZUSAMMENFUEHRUNG,
    @SerialName("HAT_FORTFUEHRUNG_VON_TRENNUNG")
    HAT_FORTFUEHRUNG_VON_TRENNUNG,
    @SerialName("HAT_TRENNUNG")
    HAT_TRENNUNG,
    @SerialName("HAT_VERSTAERKERFAHRT")
    HAT_VERSTAERKERFAHRT,
    @SerialName("HAT_ZUSAMMENFUEHRUNG")
    HAT_ZUSAMMENFUEHRUNG,
    @SerialName("IST_ENTLASTUNG")
    IST_ENTLASTUNG,
    @SerialName("IST_ERSATZFAHRT")
    IST_ERSATZFAHRT,
    @SerialName("IST_FORTFUEHRUNG")
    IST_FORTFUEHRUNG,
    @SerialName("IST_FORTFUEHRUNG_DURCH_ZUSAMMENFUEHRUNG")
    IST_FORTFUEHRUNG_DURCH_ZUSAMMENFUEHRUNG,
    @SerialName("IST_FORTFUEHRUNG_VON_TRENNUNG")
    IST_FORTFUEHRUNG_VON_TRENNUNG,
    @SerialName("IST_TRENNUNG")
    IST_TRENNUNG,
    @SerialName("IST_VERSTAERKERFAHRT")
    IST_VERSTAERKERFAHRT,
    @SerialName("IST_ZUSAMMENFUEHRUNG")
    IST_ZUSAMMENFUEHRUNG,
    /**
     * UNDEF is an ordinary wire value here; nothing in this enum maps an unknown string to it.
     */
    @SerialName("UNDEF")
    UNDEF
}
