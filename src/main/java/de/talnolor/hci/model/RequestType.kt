package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCITariffRequestType in the HCI backend's JSON, in the order of TariffRequestTypeSerializerLambda.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCITariffRequestType")
enum class RequestType {
    @SerialName("DB-PE")
    DB_PE,
    @SerialName("DB-VERBUND")
    DB_VERBUND,
    @SerialName("FULL")
    FULL,
    @SerialName("MIN")
    MIN
}
