package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name selects this HCIServiceResult subclass in polymorphic decoding; missing list
 * keys become empty lists.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_LineGeoPos")
public class HciLineGeoPosResult(
    /**
     * Contains common information for the result.
     */
    public var common: CommonData? = null,
    /**
     * List of [HCILine] entries.
     */
    @SerialName("lineL") public var lines: List<HCILine> = emptyList(),
    /**
     * Contains technical messages for the request.
     */
    @SerialName("techMsgL") public var techMessages: List<String> = emptyList(),
) : HCIServiceResult()
