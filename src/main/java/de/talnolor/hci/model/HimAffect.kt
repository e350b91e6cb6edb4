package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Service result listing references to affected locations.
 * @property common Room for local data.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_HimAffect")
public class HimAffect(
    public var affLocRefL: List<Int> = emptyList(),

    public var common: CommonData? = null,

    public var techMsgL: List<String> = emptyList()
) : HCIServiceResult()
