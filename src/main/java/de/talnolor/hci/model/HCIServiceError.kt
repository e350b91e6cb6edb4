package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Error code of one service result frame ("err"). The HAFAS core errors are sent as "H890" and
 * named H_890 here.
 */
@Serializable
enum class HCIServiceError {
    OK,
    P_BITFIELD,
    PARAMETER,
    PROBLEMS,
    NULLPTR,
    UNDEF,
    FAIL,
    TARIFF,
    MEMORY,
    DATE_TIME,
    DEPARTURE,
    ARRIVAL,
    CONTEXT,
    LOCATION,
    SOT_BEFORE_START,
    SOT_AT_DEST,
    SOT_CANCELLED,
    LS_EARLY,
    LS_LATE,
    NETWORK,
    METHOD,
    @SerialName("H200")
    H_200,
    @SerialName("H390")
    H_390,
    @SerialName("H410")
    H_410,
    @SerialName("H455")
    H_455,
    @SerialName("H460")
    H_460,
    @SerialName("H480")
    H_480,
    @SerialName("H481")
    H_481,
    @SerialName("H482")
    H_482,
    @SerialName("H500")
    H_500,
    @SerialName("H887")
    H_887,
    @SerialName("H888")
    H_888,
    @SerialName("H889")
    H_889,
    @SerialName("H890")
    H_890,
    @SerialName("H891")
    H_891,
    @SerialName("H892")
    H_892,
    @SerialName("H895")
    H_895,
    @SerialName("H899")
    H_899,
    @SerialName("H900")
    H_900,
    @SerialName("H901")
    H_901,
    @SerialName("H9220")
    H_9220,
    @SerialName("H9230")
    H_9230,
    @SerialName("H9240")
    H_9240,
    @SerialName("H9250")
    H_9250,
    @SerialName("H9260")
    H_9260,
    @SerialName("H9280")
    H_9280,
    @SerialName("H9300")
    H_9300,
    @SerialName("H9320")
    H_9320,
    @SerialName("H9360")
    H_9360,
    @SerialName("H9380")
    H_9380,
    @SerialName("H9400")
    H_9400;

    companion object {
        /**
         * The constant for a wire value such as "OK", "LOCATION" or "H890". A code this client does
         * not know becomes UNDEF, so it still counts as an error.
         */
        @JvmStatic
        fun fromValue(value: String): HCIServiceError {
            val name = if (value.length > 1 && value[0] == 'H' && value[1].isDigit()) "H_" + value.substring(1) else value
            return entries.firstOrNull { it.name == name } ?: UNDEF
        }
    }
}
