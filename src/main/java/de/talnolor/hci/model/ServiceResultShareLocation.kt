/*
 * Service result holding common data, technical messages and share texts, serialized under a fixed
 * name.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_ShareLocation")
open class ServiceResultShareLocation(
    var common: CommonData? = null,
    var techMsgL: List<String> = emptyList(),
    var texts: List<HCIShareText> = emptyList(),

    ) : HCIServiceResult()
