/*
 * Carries check-in trip search connections, common data and technical messages as a serializable
 * HCIServiceResult.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent list fields decode as empty lists, not null.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_CheckInTripSearch")
public class HciCheckInTripSearchResult(
    public var common: CommonData? = null,
    @SerialName("conL") public var connections: List<HCIConnection> = emptyList(),
    @SerialName("techMsgL") public var techMessages: List<String> = emptyList(),
) : HCIServiceResult()
