package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIJourneyFilterMode in the HCI backend's JSON, in the order of JourneyFilterModeSerializerLambda.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIJourneyFilterMode")
enum class HCIJourneyFilterMode {
    @SerialName("BIT")
    BIT,
    @SerialName("EXC")
    EXC,
    @SerialName("INC")
    INC,
    @SerialName("UNDEF")
    UNDEF;

    companion object {
        /** The constant whose wire name is [value]; throws IllegalArgumentException for any other. */
        @JvmStatic
        fun fromValue(value: String): HCIJourneyFilterMode = values().firstOrNull { it.name == value } ?: throw IllegalArgumentException(value)
    }
}
