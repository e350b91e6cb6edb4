package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Response object of \"LineDetails\".
 */
@Serializable
@SerialName(value = "de.talnolor.hci.model.HCIServiceResult_LineDetails")
public open class LineDetailsResult(
    @SerialName(value = "common")
    public var common: CommonInfo? = null,
    @SerialName(value = "line")
    public var line: HCILine? = null,
    @SerialName(value = "techMsgL")
    public var techMsgL: List<String> = emptyList()
) : HCIServiceResult()
