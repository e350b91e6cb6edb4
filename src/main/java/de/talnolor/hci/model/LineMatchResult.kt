/*
 * Serializable line-match result holding optional common data plus line and technical message
 * lists, both empty by default.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_LineMatch")
open class LineMatchResult(
    var common: CommonData? = null,
    var lineL: List<HCILine> = emptyList(),
    var techMsgL: List<String> = emptyList(),
) : HCIServiceResult()
