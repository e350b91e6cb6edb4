package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire values of HCITariffUsage in the HCI backend's JSON, in the order of TariffUsageSerializer.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCITariffUsage")
enum class TariffUsage {
    @SerialName("ANY")
    ANY,
    @SerialName("MULTI")
    MULTI,
    @SerialName("ONEWAY")
    ONEWAY,
    @SerialName("PERIOD")
    PERIOD,
    @SerialName("POSTPAID")
    POSTPAID,
    @SerialName("RETURN")
    RETURN,
    @SerialName("SUBSCR")
    SUBSCR,
    @SerialName("WITH_PERIOD")
    WITH_PERIOD
}
