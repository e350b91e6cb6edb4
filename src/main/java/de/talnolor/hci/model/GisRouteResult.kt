/*
 * Serializable GisRoute result holding common data, connections and technical messages.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so input that lacks any of them still decodes, to null or an empty
 * list.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_GisRoute")
open class HCIServiceResult_GisRoute(
        var common: CommonData? = null,
        var conL: List<HCIConnection> = emptyList(),
        var techMsgL: List<String> = emptyList()
    ) : HCIServiceResult()
