package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCIAuthType in the HCI backend's JSON, in the order of HCIAuthTypeSerializerLambda.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIAuthType")
enum class HCIAuthType {
    @SerialName("AID")
    AID,
    @SerialName("CIP")
    CIP,
    @SerialName("HASH")
    HASH,
    @SerialName("OFF")
    OFF,
    @SerialName("USER")
    USER;

    companion object {
        /** The authentication type whose wire name is [value]; throws IllegalArgumentException for any other. */
        @JvmStatic
        fun fromValue(value: String): HCIAuthType = of(value) ?: throw IllegalArgumentException(value)

        /** The authentication type whose wire name is [value], or null for none or an unknown one. */
        @JvmStatic
        fun of(value: String?): HCIAuthType? = values().firstOrNull { it.name == value }
    }
}
